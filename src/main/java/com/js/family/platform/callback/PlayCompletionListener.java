package com.js.family.platform.callback;

public interface PlayCompletionListener {

	/**
	 * Reports that AudioPlayer's playback of an item ended: status 1 when it played to its end, 0
	 * when the file could not be played.
	 */
	void onPlayComplete(int sectionId, int itemId, int status);

}
