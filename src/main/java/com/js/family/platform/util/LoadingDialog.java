/*
 * Shows at most one loading dialog at a time, tracked in a static field. show inflates the
 * progress layout, scales its background and starts the spinner animation, then creates and shows
 * a new Dialog only when none is currently showing. dismiss hides whichever dialog was created
 * last.
 */
package com.js.family.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.js.family.platform.R;

public class LoadingDialog {
	private static Dialog dialog;

	public static void dismiss(){
	    if (dialog != null){
	        dialog.dismiss();
	    }
	}

    public static void show(Context context) {
		View rootView =  LayoutInflater.from(context).inflate(R.layout.layout_progress,null);
		RelativeLayout rlBg = (RelativeLayout) rootView.findViewById(R.id.rl_progress_bg);
		ScreenAdapter.adjustViewTree(rlBg);

		ImageView ivProgress = (ImageView) rootView.findViewById(R.id.iv_progress);
		ivProgress.startAnimation(AnimationUtils.loadAnimation(context,R.anim.progress_anim));

		// When a dialog is already showing, the view just inflated is dropped and the visible
		// dialog keeps its content.
		if(dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(context, R.style.loading_dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setContentView(rootView);
			dialog.show();
		}
	}

}
