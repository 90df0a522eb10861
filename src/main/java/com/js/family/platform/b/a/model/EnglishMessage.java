/*
 * Serializable bean for one English message; the ids messageId, exerciseId, bookId and unitId are
 * kept as strings and the two states as raw ints. Album groups these messages by day and appends a
 * later page's messages of the same day to the same list.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One English message (EnglishMessageListResponse): time (message_time), messageId, exerciseId, bookId, unitId, teacherName, teacherSubject, avatarUrl, content, finishState (is_finish) and checkState (is_check).
 */
public class EnglishMessage implements Serializable {

	/**
	 * time keeps message_time as text; it is not parsed here, and the day grouping comes from the
	 * Album name, not from this value.
	 */
	private String time;
	private String messageId;
	private String exerciseId;
	private String bookId;
	private String unitId;
	private String teacherName;
	private String teacherSubject;
	private String avatarUrl;
	private String content;
	/**
	 * finishState keeps is_finish as given with no range check; it reads 0 before setFinishState
	 * runs.
	 */
	private int finishState;
	/**
	 * checkState keeps is_check as given with no range check; it reads 0 before setCheckState
	 * runs, the same as an explicit 0 from the reply.
	 */
	private int checkState;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherSubject() {
		return teacherSubject;
	}

	public void setTeacherSubject(String teacherSubject) {
		this.teacherSubject = teacherSubject;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFinishState() {
		return finishState;
	}

	public void setFinishState(int finishState) {
		this.finishState = finishState;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
}
