/*
 * Serializable bean for one question: options lists the choices, while correctAnswers and
 * studentAnswers each hold ReportGroup entries whose files make up the answer. questionId, title
 * and content have setters only, so they cannot be read back through this class.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a topic (HomeworkDetailResponse), with its options and the right and the child's answers.
 */
public class Question implements Serializable {
	private String questionId;
	private String title;
	private String content;
	private ArrayList<AnswerOption> options;
	/**
	 * All three lists are null until set and are stored by reference, so changes to a list
	 * returned by a getter also show in the question.
	 */
	private ArrayList<ReportGroup> correctAnswers;
	private ArrayList<ReportGroup> studentAnswers;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<AnswerOption> getOptions() {
		return options;
	}
	public void setOptions(ArrayList<AnswerOption> options) {
		this.options = options;
	}
	public ArrayList<ReportGroup> getCorrectAnswers() {
		return correctAnswers;
	}
	public void setCorrectAnswers(ArrayList<ReportGroup> correctAnswers) {
		this.correctAnswers = correctAnswers;
	}
	public ArrayList<ReportGroup> getStudentAnswers() {
		return studentAnswers;
	}
	public void setStudentAnswers(ArrayList<ReportGroup> studentAnswers) {
		this.studentAnswers = studentAnswers;
	}
}
