package com.js.family.platform.callback;

/**
 * Three playback notifications that carry no position or state.
 */
public interface PlaybackCallback {

	public void onPause2();

	public void onFinish();

	public void onReady();

}
