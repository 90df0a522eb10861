package com.js.family.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = MyReceiver.class.getSimpleName();
	private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Static, so listeners stay registered across receiver instances until removed. Each one's
	 * onNetworkChanged runs once per matching broadcast, in insertion order.
	 */
	public static ArrayList<NetChangedListener> listeners = new ArrayList<>();

	/**
	 * Only the connectivity-change action reaches the listeners; any other action returns early.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// action为当前广播的相应动作
		String action = intent.getAction();
		// 如果不是网络变化的广播，则返回
		if (!action.equals(connectivityAction)) {
			return;
		}
		// 手机的网络状态可能会发生变化，例如开启WIFI或是网络
		if (listeners.size() > 0) {

			for (NetChangedListener listener : listeners) {
				listener.onNetworkChanged();
			}
		} else {
			Log.d(TAG, " ArrayList<NetChangedListener> size = 0");
		}
	}

	public interface NetChangedListener {
		public void onNetworkChanged();
	}
}
