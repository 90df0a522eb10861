package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer of a question (HomeworkDetailResponse): name holds answer_id, items its files.
 */
public class ReportGroup implements Serializable {
	private String name;
	private ArrayList<WorkFile> items;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<WorkFile> getItems() {
		return items;
	}
	public void setItems(ArrayList<WorkFile> items) {
		this.items = items;
	}
}
