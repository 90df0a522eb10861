/*
 * Stores one homework entry of the work list in Serializable fields, so it can travel in an Intent
 * extra or Bundle. Getters return exactly what the setters stored.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One homework of the work list (the list groups by the date of createTime): finishStatus is 0 not started, 1 partly done, 2 done; signStatus 0 unsigned, 1 signed; endStatus 1 past the deadline.
 */
public class WorkItem implements Serializable {

	private String subjectId;
	private String subjectName;
	/**
	 * createTime is raw text. Grouping the list by its date depends on callers parsing or cutting
	 * it, since nothing here does.
	 */
	private String createTime;
	/**
	 * finishStatus, signStatus and endStatus default to 0 before their setters run, which reads as
	 * not started, unsigned and not past the deadline.
	 */
	private int finishStatus;
	private int signStatus;
	private int endStatus;
	private String title;
	private String workId;
	private String content;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(int finishStatus) {
		this.finishStatus = finishStatus;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public int getEndStatus() {
		return endStatus;
	}

	public void setEndStatus(int endStatus) {
		this.endStatus = endStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
