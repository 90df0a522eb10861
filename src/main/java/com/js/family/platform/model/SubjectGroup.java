/*
 * Holds a title and the WorkItem list under it. WorkListAdapter parses the title as a date for the
 * header, and both fields stay null until set.
 */
package com.js.family.platform.model;

import com.js.family.platform.b.a.model.WorkItem;

import java.util.List;

public class SubjectGroup {

	private List<WorkItem> items;
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(List<WorkItem> items) {
		this.items = items;
	}

	public List<WorkItem> getItems() {

		return items;
	}
}
