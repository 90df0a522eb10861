/*
 * Handles a tap on a push notification: it reparses the JSON from the extra and reports the click
 * through UTrack. Only when the user is logged in does it open an activity: the push message list
 * for type 0, or the English list for type 1.
 */
package com.js.family.platform.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.js.family.platform.activity.english.EnglishListActivity;
import com.js.family.platform.activity.person.PushMsgActivity;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  
 * @Description: 点击通知时的广播接收器
 */
public class NotificationClickReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String msg = intent.getStringExtra("EXTRA_KEY_MSG");
		
		Log.e("ClickReceiver", msg + "通知被点击");
		
		// Stays -1 when the JSON fails to parse, so no activity is opened; in that case the click
		// is also left untracked.
		int type = -1;// 0打开推送消息列表,1打开英语列表
	
		try {
			UMessage uMessage = new UMessage(new JSONObject(msg));
			String typeString = uMessage.extra.get("type");
			
			UTrack.getInstance(context.getApplicationContext()).trackMsgClick(uMessage);
			type = AppUtils.parseIntOrDefault(typeString);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Logged in means both the server uuid and the child id are stored (AppPrefs gives "" for
		// none). Otherwise the click is only tracked.
		boolean isLogin = (AppUtils.isNullOrEmpty(AppPrefs.getServerUuid(context)) || AppUtils.isNullOrEmpty(AppPrefs.getChildId(context))) ? false
				: true;
		
		if(isLogin){
			if(type == 0){
				Intent i = new Intent(context, PushMsgActivity.class);
				// A receiver has no activity task of its own, so starting an activity from its
				// context needs FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else if(type == 1){
				Intent i = new Intent(context, EnglishListActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
		
	}

}
