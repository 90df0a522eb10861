/*
 * Serializable bean grouping recordings under one unit's title and score. The list is stored by
 * reference and is null until setRecordings runs, so getRecordings can return null.
 */
package com.js.family.platform.b.a.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * One spoken-practice unit: title, score and its recordings.
 */
public class SpokenUnit implements Serializable {

	private String title;
	/**
	 * score is text, like each recording's score; nothing here sums or averages them.
	 */
	private String score;
	private ArrayList<SpokenRecording> recordings;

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

	public ArrayList<SpokenRecording> getRecordings() {
		return recordings;
	}

	public void setRecordings(ArrayList<SpokenRecording> recordings) {
		this.recordings = recordings;
	}

}
