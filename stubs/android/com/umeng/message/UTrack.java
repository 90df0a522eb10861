/*
 * A plain stand-in for Umeng push (com.umeng.message): only the members the app calls, working on
 * the device alone (no Umeng servers).
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Message statistics: nothing is reported anywhere. */
public class UTrack {

	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage message) {
	}

	public void trackMsgDismissed(UMessage message) {
	}
}
