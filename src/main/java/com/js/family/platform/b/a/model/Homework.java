package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A push message (PushMessageListResponse): title, subject the content, teacher the time
 * (yyyy-MM-dd HH:mm:ss), description the message type, grade the push type, deadlineText the work
 * id, submitText the child id, status the read flag (0 unread), remark the message id, count the
 * reply flag (1 = can reply) and answers the replies.
 */
public class Homework implements Serializable {

	private String title;
	private String subject;
	private String teacher;
	private String description;
	private int grade;
	private String deadlineText;
	private String submitText;
	private int status;
	private String remark;
	private int count;
	private ArrayList<Answer> answers;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getDeadlineText() {
		return deadlineText;
	}

	public void setDeadlineText(String deadlineText) {
		this.deadlineText = deadlineText;
	}

	public String getSubmitText() {
		return submitText;
	}

	public void setSubmitText(String submitText) {
		this.submitText = submitText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<Answer> answers) {
		this.answers = answers;
	}
}
