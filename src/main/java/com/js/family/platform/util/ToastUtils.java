/*
 * Shows short toasts; every overload ends in show(Context, String), the int forms first resolving
 * a string resource, and the many error names collapse onto two texts: showError without text and
 * its aliases show the request-failed string, showNetworkError and showNetError the network-error
 * string.
 */
package com.js.family.platform.util;

import android.content.Context;
import android.widget.Toast;

import com.js.family.platform.R;

/**
 * Short toasts: a text, a string resource, or the generic request-failed / network-error text.
 */
public class ToastUtils {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * resId must name a string resource; getString throws Resources.NotFoundException otherwise.
	 */
	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showMessage(Context context, String text) {
		show(context, text);
	}

	public static void showMessage(Context context, int resId) {
		show(context, resId);
	}

	/** A request failed. */
	public static void showError(Context context) {
		show(context, R.string.toast_request_failed);
	}

	public static void showError(Context context, String text) {
		show(context, text);
	}

	/**
	 * This and the next four methods only forward to showError, so all show the same
	 * request-failed text.
	 */
	public static void showDefaultTip(Context context) {
		showError(context);
	}

	public static void showDefaultError(Context context) {
		showError(context);
	}

	public static void showFailure(Context context) {
		showError(context);
	}

	public static void showRequestError(Context context) {
		showError(context);
	}

	public static void showRequestFailed(Context context) {
		showError(context);
	}

	public static void showNetworkError(Context context) {
		show(context, R.string.toast_network_error);
	}

	public static void showNetError(Context context) {
		showNetworkError(context);
	}
}
