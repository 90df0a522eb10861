package com.js.family.platform.b.a.model;

/**
 * One point of a score line chart: time holds grade_time, childScore the child's score and classAverage the class average (both 0-100).
 */
public class ScorePoint {

	private String time;
	private float childScore;
	private float classAverage;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getChildScore() {
		return childScore;
	}

	public void setChildScore(float childScore) {
		this.childScore = childScore;
	}

	public float getClassAverage() {
		return classAverage;
	}

	public void setClassAverage(float classAverage) {
		this.classAverage = classAverage;
	}
}
