/*
 * Holds one topic's data as plain fields. Each setter stores its argument and each getter returns
 * it as stored, and nothing here checks ranges or ties fields together.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One topic of a main topic (HomeworkDetailResponse); details holds its questions.
 */
public class Topic implements Serializable {
	private String name;
	private String content;
	private String topicId;
	private int topicType;
	private int answerState;
	/**
	 * answerScore and totalScore are floats, so fractional scores are kept. They default to 0
	 * until set, as do the int states above.
	 */
	private float answerScore;
	private float totalScore;
	private int correctState;
	/**
	 * details stays null until setDetails runs, so callers of getDetails must handle null as well
	 * as an empty list.
	 */
	private ArrayList<Question> details;

	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public int getTopicType() {
		return topicType;
	}
	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}
	public int getAnswerState() {
		return answerState;
	}
	public void setAnswerState(int answerState) {
		this.answerState = answerState;
	}
	public float getAnswerScore() {
		return answerScore;
	}
	public void setAnswerScore(float answerScore) {
		this.answerScore = answerScore;
	}
	public float getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}
	public int getCorrectState() {
		return correctState;
	}
	public void setCorrectState(int correctState) {
		this.correctState = correctState;
	}
	public ArrayList<Question> getDetails() {
		return details;
	}
	public void setDetails(ArrayList<Question> details) {
		this.details = details;
	}
}
