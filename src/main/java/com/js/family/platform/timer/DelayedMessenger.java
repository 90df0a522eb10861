/*
 * Sends one delayed empty message to a Handler: start arms a one-shot TimerTask on a private
 * Timer, and stop cancels both.
 */
package com.js.family.platform.timer;

import android.os.Handler;

import com.js.family.platform.net.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * delayed发送消息
 */
public class DelayedMessenger {
	private Handler handler;
	private Timer timer;
	private TimerTask task;

	public DelayedMessenger(Handler handler) {
		this.handler = handler;
		timer = new Timer();
	}

	public void start() {
		task = new TimerTask() {
			@Override
			public void run() {
				Logger.logInfo("**************send1111");
				if (null != handler) {
					Logger.logInfo("**************send");
					handler.sendEmptyMessage(2000);
				}

			}
		};
		// Fires once, 3000 ms after start; nothing is sent if the handler is null.
		timer.schedule(task, 3000);
	}

	/**
	 * Cancelling the Timer ends its thread, so calling start again on this instance throws
	 * IllegalStateException.
	 */
	public void stop() {
		if (null != timer)
			timer.cancel();
		if (null != task)
			task.cancel();
	}
}
