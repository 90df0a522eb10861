/*
 * A plain stand-in for Umeng push (com.umeng.message): only the members the app calls, working on
 * the device alone (no Umeng servers).
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/** Registers the device: its token is made here once (UUID based) and kept. */
	public void register(IUmengRegisterCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
		String token = prefs.getString("registration_id", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().substring(0, 8);
			prefs.edit().putString("registration_id", token).apply();
		}
		if (callback != null) {
			callback.onSuccess(token);
		}
	}

	public String getRegistrationId() {
		return context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE)
				.getString("registration_id", "");
	}

	public void onAppStart() {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
	}
}
