package com.js.family.platform.callback;

/**
 * The update check's three notifications: update found, download started, update declined.
 */
public interface UpdateCallback {

	public void onUpdateStarted();

	public void onUpdateDeclined();

	public void onUpdateFound();

}
