/*
 * Static helpers that build and show three kinds of dialog and pass button clicks to listener
 * interfaces declared here; a null listener is skipped. showAlertDialog is a two-button alert that
 * cannot be cancelled. showConfirmDialog fills the screen with a custom two-button layout whose
 * texts and images depend on a flag. showPermissionDialog shows an alert that ignores every key
 * and stores it in currentDialog. Each method shows its dialog before it returns.
 */
package com.js.family.platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.R;

public class DialogUtils {

	/**
	 * Assigned only by showPermissionDialog; it holds the most recent permission dialog and is
	 * replaced on each call.
	 */
	public static AlertDialog currentDialog;

	public static void showAlertDialog(Context context, String title,
			String message, String positiveBtnText, String negativeBtnText,
			final NegativeListener negativeListener,
			final PositiveListener positiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// Unlike the negative handler, this one does not call dismiss itself; it hands the dialog
		// to the listener.
		builder.setPositiveButton(positiveBtnText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (positiveListener != null) {
							positiveListener.onPositive(dialog);
						}
					}
				});
		builder.setNegativeButton(negativeBtnText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (negativeListener != null) {
							negativeListener.onNegative();
						}
					}
				});

		AlertDialog alertDialog = builder.create();
		// Back and outside touches do not close it, so it closes only through its buttons.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Shows the dialog with the dialog_style theme, then makes its window match the parent in both
	 * width and height; it cannot be cancelled.
	 */
	private static Dialog createDialog(Activity activity, int layoutId) {
		Dialog dialog = new Dialog(activity, R.style.dialog_style);
		dialog.setContentView(layoutId);
		dialog.show();
		dialog.setCancelable(false);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(params);
		return dialog;
	}

	public static Dialog showConfirmDialog(Activity activity, int flag,
			final ActionDialogListener listener) {
		final Dialog dialog = createDialog(activity,
				R.layout.dialog_english_double_btn);
		RelativeLayout rlRoot = (RelativeLayout) dialog
				.findViewById(R.id.rl_english_dialog_root);
		ScreenAdapter.adjustViewTree(rlRoot);

		ImageView iv_msg = (ImageView) dialog
				.findViewById(R.id.iv_dialog_english_msg);
		TextView tvYes = (TextView) dialog
				.findViewById(R.id.tv_dialog_english_yes);
		TextView tvNo = (TextView) dialog
				.findViewById(R.id.tv_dialog_english_no);
		ImageView ivYes = (ImageView) dialog
				.findViewById(R.id.iv_dialog_english_yes);
		// Flag 1 selects the clear images and texts; any other value selects the download images
		// and texts.
		if (flag == 1) {
			tvYes.setText("\u6e05\u9664");
			ivYes.setBackgroundResource(R.drawable.btn_english_sure_click_selector);
			iv_msg.setBackgroundResource(R.drawable.img_english_clear_msg);
			tvNo.setText("\u5426");
		} else {
			tvYes.setText("\u4e0b\u8f7d");
			ivYes.setBackgroundResource(R.drawable.btn_english_download_selector);
			iv_msg.setBackgroundResource(R.drawable.img_english_download_msg);
			tvNo.setText("\u53d6\u6d88");
		}
		// The listener runs before the dialog is dismissed, on both image buttons.
		ivYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm();
				}
				dialog.dismiss();
			}
		});

		ImageView ivNo = (ImageView) dialog
				.findViewById(R.id.iv_dialog_english_no);
		ivNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
				dialog.dismiss();
			}
		});
		// The returned dialog is already showing, so the caller can keep it and dismiss it.
		return dialog;
	}

	/**
	 * Receives the two image-button clicks of showConfirmDialog.
	 */
	public interface ActionDialogListener {

		void onConfirm();

		void onCancel();
	}

	/**
	 * The title and both button texts come from string resources; only the message is passed in.
	 */
	public static void showPermissionDialog(Context context, String msg,
			final PermissionExitListener exitListener,
			final PermissionSettingsListener settingsListener) {
		String permissionWarn = context.getString(R.string.permission_warn);
		String permissionSetting = context
				.getString(R.string.permission_setting);
		String permissionExit = context.getString(R.string.permission_exit);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(permissionWarn);
		builder.setMessage(msg);
		builder.setPositiveButton(permissionSetting,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (settingsListener != null) {
							settingsListener.onSettingsClick();
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(permissionExit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (exitListener != null) {
							exitListener.onExit();
						}
						dialog.dismiss();
					}
				});
		currentDialog = builder.create();
		// Touches outside the dialog do not close it.
		currentDialog.setCanceledOnTouchOutside(false);
		// Swallow all keys so the dialog cannot be dismissed with Back
		currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key event, Back included, so only the two buttons
				// close the dialog.
				return true;
			}
		});
		currentDialog.show();

	}

	public interface NegativeListener {

		void onNegative();

	}

	public interface PositiveListener {

		void onPositive(DialogInterface dialog);

	}

	public interface PermissionExitListener {
		public void onExit();
	}

	public interface PermissionSettingsListener {
		public void onSettingsClick();
	}
}
