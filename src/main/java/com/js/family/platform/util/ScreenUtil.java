/*
 * Reads pixel width and height, dpi and density scale from the context's display metrics, fetched
 * again on each call so the values follow the configuration in force at that moment.
 */
package com.js.family.platform.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Raw screen metrics.
 */
public class ScreenUtil {

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static int getDpi(Context context) {
		return metrics(context).densityDpi;
	}

	public static float getDensity(Context context) {
		return metrics(context).density;
	}
}
