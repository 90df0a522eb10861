package com.js.family.platform.b.a.model;

import java.util.ArrayList;

/**
 * The objective or subjective part of a homework result: title holds the question count, description the score (0-1) and questions one entry per question.
 */
public class Survey {

	private String title;
	private String description;
	private ArrayList<ResourceInfo> questions;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<ResourceInfo> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<ResourceInfo> questions) {
		this.questions = questions;
	}
}
