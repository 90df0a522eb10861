/*
 * Carries one homework's details as independent fields with no logic. Each setter stores its
 * argument and each getter returns it unchanged, so the value ranges listed in the class comment
 * are not enforced here.
 */
package com.js.family.platform.b.a.model;

/**
 * One homework's details as the detail screen reads them: subject id and name, publish and end time, doState (finish_status 0/1/2), deadlineState (end_status, 0 before the deadline), signState (sign_status 0/1), title, workId, content, answerType, helpState (has_help, 1 = has help files) and reportCount (has_report).
 */
public class WorkDetail {

	private String subjectId;
	private String subject;
	private String publishTime;
	private String endTime;
	/**
	 * These int states default to 0 before their setters run. For deadlineState that reads as
	 * before the deadline, and for doState and signState as their first state.
	 */
	private int doState;
	private int deadlineState;
	private int signState;
	private String title;
	private String workId;
	private String content;
	/**
	 * answerType is held as text, not a number, so code that checks it must compare strings.
	 */
	private String answerType;
	private int helpState;
	/**
	 * reportCount is an int and nothing here limits its value.
	 */
	private int reportCount;

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getDoState() {
		return doState;
	}

	public void setDoState(int doState) {
		this.doState = doState;
	}

	public int getDeadlineState() {
		return deadlineState;
	}

	public void setDeadlineState(int deadlineState) {
		this.deadlineState = deadlineState;
	}

	public int getSignState() {
		return signState;
	}

	public void setSignState(int signState) {
		this.signState = signState;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public int getHelpState() {
		return helpState;
	}

	public void setHelpState(int helpState) {
		this.helpState = helpState;
	}

	public int getReportCount() {
		return reportCount;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

}
