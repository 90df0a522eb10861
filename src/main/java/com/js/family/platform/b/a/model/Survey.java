package com.js.family.platform.b.a.model;

import java.util.ArrayList;

/**
 * The objective or subjective part of a homework result: questionCount, score (0-1) and questions one entry per question.
 */
public class Survey {

	private String questionCount;
	private String score;
	private ArrayList<ResourceInfo> questions;

	public String getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public ArrayList<ResourceInfo> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<ResourceInfo> questions) {
		this.questions = questions;
	}
}
