package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One topic of a main topic (HomeworkDetailResponse): subject holds the HTML content, teacher the
 * topic id, maxScore the topic type, passScore the answer state, weight/ratio the answer and total
 * scores, rank the correct state and details the questions.
 */
public class Score implements Serializable {
	private String name;
	private String subject;
	private String teacher;
	private int maxScore;
	private int passScore;
	private float weight;
	private float ratio;
	private int rank;
	private ArrayList<Question> details;

	public void setName(String name) {
		this.name = name;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public int getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}
	public int getPassScore() {
		return passScore;
	}
	public void setPassScore(int passScore) {
		this.passScore = passScore;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public float getRatio() {
		return ratio;
	}
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public ArrayList<Question> getDetails() {
		return details;
	}
	public void setDetails(ArrayList<Question> details) {
		this.details = details;
	}
}
