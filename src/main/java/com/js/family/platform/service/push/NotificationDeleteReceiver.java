/*
 * Reports the dismissal of a push notification through UTrack, using the JSON the notification
 * carried in its delete intent; a body that fails to parse is only printed and nothing is
 * reported.
 */
package com.js.family.platform.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDeleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("EXTRA_KEY_MSG");
		
		Log.e("ClickReceiver", msg + "通知被删除");
		
		try {
			UMessage uMessage = new UMessage(new JSONObject(msg));
			UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(uMessage);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
