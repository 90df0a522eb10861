package com.js.family.platform.http;

import android.content.Context;

import com.js.family.platform.util.NetworkUtils;

/**
 * Tells whether the app can talk to the server now (a network is available).
 */
public class ConnectionChecker {

	public static boolean canConnect(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
