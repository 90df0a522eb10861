/*
 * Serializable bean for one recording, held in a SpokenUnit's list. score is text, and title keeps
 * its HTML markup untouched, so whoever shows it must render or strip the tags.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One spoken-practice recording: title (HTML), score and audioPath (URL).
 */
public class SpokenRecording implements Serializable {

	private String title;
	private String score;
	private String audioPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

}
