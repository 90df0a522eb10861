/*
 * Static helpers that keep app state in two private SharedPreferences files. The FILE_TASK file
 * holds login and server values, the selected child, task counters and first-run flags. The
 * FILE_PERSON_SETTING file holds the sound, vibration and push toggles, the user name and the
 * permission-request flag. Each setter opens its file, writes one key and calls commit(). Each
 * getter reads one key with a fixed default, so an unset string reads as "" and an unset count as
 * 0. getCurrentChildId and isCurrentChild weigh a "child_id" Intent extra against the stored
 * child, and canPush combines values from both files.
 */
package com.js.family.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.umeng.message.PushAgent;

public class AppPrefs {
	/**
	 * Name of the preference file for account, server, child and counter values; canPush also
	 * opens it directly to read "Uuid" and "server_uuid".
	 */
	private final static String FILE_TASK = "TASK";
	/**
	 * Name of the preference file for per-user settings: the sound, vibration and push toggles,
	 * the user name and the "PERMISSIONS" flag.
	 */
	private final static String FILE_PERSON_SETTING = "PERSON";
	/**
	 * These three values are the results of canSound, canShake and canPush's toggle when their
	 * keys were never written; being static and non-final, changing one changes that default for
	 * every later read.
	 */
	private static boolean soundDefault = true;
	private static boolean shakeDefault = true;
	private static boolean pushDefault = true;

	// 优先使用Intent中指定的孩子，否则使用已保存的孩子
	public static String getCurrentChildId(Activity context) {
		// The Intent extra uses the same key name as the stored preference; an extra that is
		// present wins even when it is "", because only a null extra falls back to the stored id,
		// which itself defaults to "".
		String childIdIntent = context.getIntent().getStringExtra("child_id");
		String childIdPerf = getChildId(context);
		if (childIdIntent != null) {
			return childIdIntent;
		} else {
			return childIdPerf;
		}
	}

	public static String getUuid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		// Returns "" until setUuid has run; canPush reads this same key and treats "" as not
		// logged in.
		return preferences.getString("Uuid", "");
	}

	public static void setBindingCount(Context context, int count) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("binding_count", count);
		// commit() blocks until the value is written, unlike apply(); every setter in this class
		// follows the same open, put, commit pattern.
		editor.commit();
	}

	public static void setUuid(Context context, String uuid) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("Uuid", uuid);
		editor.commit();
	}

	public static void setCanSound(Context context, boolean canSound) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("can_sound", canSound);
		editor.commit();
	}

	public static int getTodayCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getInt("today_count", 0);
	}

	/**
	 * Returns true when no "child_id" extra was passed or when it equals the stored id; e.g. extra
	 * "12" with stored "12" gives true, extra "12" with nothing stored ("") gives false. The
	 * result is a boxed Boolean but is never null.
	 */
	public static Boolean isCurrentChild(Activity context) {
		String childIdIntent = context.getIntent().getStringExtra("child_id");
		String childIdPerf = getChildId(context);
		if (childIdIntent == null) { // 无手动指定孩子时
			return true;
		} else if (childIdIntent.equals(childIdPerf)) { // 手动指定孩子是当前孩子时
			return true;
		} else { // 手动指定孩子不是当前孩子时
			return false;
		}
	}

	public static void setUnconfirmedCount(Context context, int count) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("unconfirmed_count", count);
		editor.commit();
	}

	public static void setChildId(Context context, String childId) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("child_id", childId);
		editor.commit();
	}

	public static void setCanShake(Context context, boolean canShake) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("can_shake", canShake);
		editor.commit();
	}

	public static int getOldUnfinishedCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getInt("old_unfinished_count", 0);
	}

	/**
	 * Polls the push SDK's registration id back to back with no delay, max(maxTryTimes, 3) times
	 * at most and stopping at the first non-empty value; e.g. maxTryTimes 1 gives up to 3 tries, 5
	 * gives up to 5. When every try is empty it returns the four-letter string "null", not a null
	 * reference, so the result is never null.
	 */
	public static String getPushToken(Context context,final int maxTryTimes) {
		String token = null;
		final PushAgent pushAgent = PushAgent.getInstance(context);
		final int checkTimes = maxTryTimes < 3 ? 3 : maxTryTimes;
		// 至少尝试3次获取registrationId
		for (int i = 0; i < checkTimes; i++){
			token = pushAgent.getRegistrationId();
			if (!AppUtils.isNullOrEmpty(token)){
				break;
			}
		}
		return AppUtils.isNullOrEmpty(token) ? "null" : token;
	}

	public static void setChildName(Context context, String childName) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("child_name", childName);
		editor.commit();
	}

	public static void setCanPush(Context context, boolean canPush) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("can_push", canPush);
		editor.commit();
	}

	public static int getFinishedCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getInt("finished_count", 0);
	}

	public static void setPhone(Context context, String phone) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("Phone", phone);
		editor.commit();
	}

	/**
	 * Stored under "PERMISSIONS" in the person-settings file; isFirstPermissionRequest reads it
	 * back and defaults to true.
	 */
	public static void setFirstPermissionRequest(Context context, boolean firstRequest) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("PERMISSIONS", firstRequest);
		editor.commit();
	}

	public static int getBindingCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getInt("binding_count", 0);
	}

	public static void setPassword(Context context, String password) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("Password", password);
		editor.commit();
	}
	/**
	 * Key "has_home_guide_show" is shared with hasHomeGuideShown, which reads false until this
	 * writes true.
	 */
	public static void setHasHomeGuideShown(Context context, boolean isShown) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("has_home_guide_show", isShown);
		editor.commit();
	}
	public static String getChildId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		// Also the stored side of getCurrentChildId and isCurrentChild; returns "" when no child
		// was saved.
		return preferences.getString("child_id", "");
	}

	public static void setDeviceToken(Context context, String deviceToken) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("device_token", deviceToken);
		editor.commit();
	}

	public static String getChildName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("child_name", "");
	}

	public static void setServerUrl(Context context, String serverUrl) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("server_url", serverUrl);
		editor.commit();
	}

	public static String getPhone(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("Phone", "");
	}

	public static void setServerUuid(Context context, String serverUuid) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("server_uuid", serverUuid);
		editor.commit();
	}

	public static String getPassword(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("Password", "");
	}

	public static void setServerKey(Context context, String serverKey) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("server_key", serverKey);
		editor.commit();
	}

	public static String getDeviceToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("device_token", "");
	}

	public static void setServerToken(Context context, String serverToken) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("server_token", serverToken);
		editor.commit();
	}

	public static int getUnconfirmedCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getInt("unconfirmed_count", 0);
	}

	public static void setHomeListOrder(Context context, String homeListOrder) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("home_list_order", homeListOrder);
		editor.commit();
	}

	public static String getServerUrl(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("server_url", "");
	}

	public static String getServerUuid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("server_uuid", "");
	}

	public static String getServerKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("server_key", "");
	}

	public static String getServerToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("server_token", "");
	}

	/**
	 * "isFirst" reads true until this writes false; no method in this class writes true back.
	 */
	public static void markNotFirst(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
	}

	public static boolean isFirst(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getBoolean("isFirst", true);
	}

	public static String getHomeListOrder(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getString("home_list_order", "");
	}

	public static boolean canSound(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		return preferences.getBoolean("can_sound",soundDefault);
	}

	public static boolean canShake(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		return preferences.getBoolean("can_shake",shakeDefault);
	}

	/**
	 * Returns true only when the push toggle is on (default true), a non-empty "Uuid" is stored
	 * and a non-empty "server_uuid" is stored. Clearing either string to "" turns push off even
	 * with the toggle on, and storing both turns it on without calling setCanPush.
	 */
	public static boolean canPush(Context context) {
		SharedPreferences preferencesPerson = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		SharedPreferences preferencesTask = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);

		Boolean canPush = preferencesPerson.getBoolean("can_push",pushDefault) ;
		// These keys must stay spelled exactly as in setUuid ("Uuid") and setServerUuid
		// ("server_uuid"), or push reads as disabled.
		Boolean isLogin = !AppUtils.isNullOrEmpty(preferencesTask.getString("Uuid", ""));
		Boolean isBinded = !AppUtils.isNullOrEmpty(preferencesTask.getString("server_uuid", ""));

		if (canPush && isLogin & isBinded) {
			return true;
		}

		return false;
	}

	public static boolean isFirstPermissionRequest(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		return preferences.getBoolean("PERMISSIONS",true);
	}

	/**
	 * The user name lives in the person-settings file, while the phone and password live in the
	 * task file.
	 */
	public static void setUserName(Context context, String name) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("name", name);
		editor.commit();
	}

	public static String getUserName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_PERSON_SETTING, Context.MODE_PRIVATE);
		return preferences.getString("name","");
	}

	public static boolean hasHomeGuideShown(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_TASK, Context.MODE_PRIVATE);
		return preferences.getBoolean("has_home_guide_show", false);
	}
}
