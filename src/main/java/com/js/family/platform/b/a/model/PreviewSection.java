package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The preview (prepare) section of a homework report: workTime in ms, totalScore (0-1) and the preview files.
 */
public class PreviewSection implements Serializable {

	private String workTime;
	private String totalScore;
	private ArrayList<PreviewFile> files;

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public ArrayList<PreviewFile> getFiles() {
		return files;
	}

	public void setFiles(ArrayList<PreviewFile> files) {
		this.files = files;
	}
}
