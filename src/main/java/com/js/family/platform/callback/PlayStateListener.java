/*
 * Callbacks raised when playback starts and when it stops; SpokenAdapter implements them.
 */
package com.js.family.platform.callback;

/**
 * 播放
 */
public interface PlayStateListener {

	public void onPlayStart();

	public void onPlayStop();

}
