/*
 * Turns each pass-through push message into a system notification. onMessage parses the raw JSON
 * body into a UMessage, and showNotification builds a notification from its "title" and "text"
 * extras. A tap goes to NotificationClickReceiver and a dismissal goes to
 * NotificationDeleteReceiver, through two broadcast PendingIntents. Each intent carries the raw
 * JSON under "EXTRA_KEY_MSG", so the receivers parse it again. The static notificationId counter
 * is both the notification's ID and the request code of both PendingIntents.
 */
package com.js.family.platform.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.js.family.platform.R;
import com.js.family.platform.util.AppPrefs;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * @Description: 处理推送透传消息的IntentService
 */
public class MyPushIntentService extends UmengMessageService {
	private static final String TAG = MyPushIntentService.class.getName();

	/**
	 * Shared by all service instances in the process and bumped before each notification, so the
	 * first one gets 1. It starts from 0 again after a process restart, and notify with an ID
	 * already on screen replaces that notification.
	 */
	private static int notificationId;

	private void showNotification(UMessage umMessage, String message) {
		// 构建intent用于传递数据
		notificationId++;
		Intent intent = new Intent(this, NotificationClickReceiver.class);
		intent.putExtra("EXTRA_KEY_MSG", message);

		// 注意！！！ 这时候请求码（requestCode）一定要动态的增加，否则你传入的数据会发生混乱
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Dismissing the notification goes to NotificationDeleteReceiver with the same message.
		Intent deleteIntent = new Intent(this, NotificationDeleteReceiver.class);
		deleteIntent.putExtra("EXTRA_KEY_MSG", message);
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId, deleteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 获取Notification管理者
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 创建通知
		Notification notification;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(umMessage.extra.get("title")).setContentText(umMessage.extra.get("text"))
				.setWhen(System.currentTimeMillis()).setTicker(umMessage.extra.get("title")).setAutoCancel(true)
				.setOngoing(false).setContentIntent(pendingIntent).setDeleteIntent(deletePendingIntent);

		// 声音
		Log.e(TAG, "声音：" + AppPrefs.canSound(this) + " 震动：" + AppPrefs.canShake(this));
		// Sound and vibration follow the two user preferences; with both off, setDefaults is never
		// called and the builder keeps its own defaults.
		if (AppPrefs.canSound(this) && AppPrefs.canShake(this)) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		} else if (AppPrefs.canSound(this) && !AppPrefs.canShake(this)) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else if (!AppPrefs.canSound(this) && AppPrefs.canShake(this)) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		notification = builder.build();

		// 发送一个通知
		notificationManager.notify(notificationId, notification);

	}

	@Override
	public void onMessage(Context context, Intent intent) {
		// With push turned off, the message is dropped before any parsing.
		if (!AppPrefs.canPush(this)) {
			return;
		}

		try {
			// 取得消息体
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			Log.e(TAG, "title:" + msg.extra.get("title") + " text:" +  msg.extra.get("text"));
			Log.e(TAG, "message:" + message);
			// 发通知
			if(AppPrefs.canPush(this)){
				showNotification(msg, message);
			}
		} catch (Exception e) {
			// A null or malformed body throws from the JSONObject constructor and ends up here, so
			// no notification is shown.
			Log.e(TAG, e.getMessage());
		}
	}
}
