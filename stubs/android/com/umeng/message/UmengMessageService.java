/*
 * A plain stand-in for Umeng push (com.umeng.message): only the members the app calls, working on
 * the device alone (no Umeng servers).
 */
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Hands each intent it is started with (the message JSON under "body") to onMessage. */
public abstract class UmengMessageService extends Service {

	public abstract void onMessage(Context context, Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onMessage(this, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
