/*
 * Serializable bean for one preview file of a homework report. The flags are ints and the score
 * and size are text, so a reader converts them itself; every field stays at its default until its
 * setter runs.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One preview (prepare) file of a homework report: hasQuestions, approveStatus and commitStatus (is_commit) are 0/1 flags, score runs from 0 to 1.
 */
public class PreviewFile implements Serializable {

	/**
	 * fileType is a raw int; nothing here maps it to a kind of file.
	 */
	private int fileType;
	/**
	 * Each 0/1 flag is stored as an int, so a value other than 0 or 1 passes through unchecked;
	 * all three flags read 0 until set.
	 */
	private int hasQuestions;
	private String filePath;
	private String fileSize;
	private String title;
	/**
	 * score is text holding a fraction from 0 to 1, so "0.85" becomes 85 when multiplied by 100
	 * for a percent display.
	 */
	private String score;
	private int approveStatus;
	private int commitStatus;
	private String prepareId;

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getHasQuestions() {
		return hasQuestions;
	}

	public void setHasQuestions(int hasQuestions) {
		this.hasQuestions = hasQuestions;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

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

	public int getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(int approveStatus) {
		this.approveStatus = approveStatus;
	}

	public int getCommitStatus() {
		return commitStatus;
	}

	public void setCommitStatus(int commitStatus) {
		this.commitStatus = commitStatus;
	}

	public String getPrepareId() {
		return prepareId;
	}

	public void setPrepareId(String prepareId) {
		this.prepareId = prepareId;
	}

}
