package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer of a question (HomeworkDetailResponse): answerId and the answer's files.
 */
public class ReportGroup implements Serializable {
	private String answerId;
	private ArrayList<WorkFile> items;

	public String getAnswerId() {
		return answerId;
	}
	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
	public ArrayList<WorkFile> getItems() {
		return items;
	}
	public void setItems(ArrayList<WorkFile> items) {
		this.items = items;
	}
}
