package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The preview (prepare) section of a homework report: name holds work_time (ms), code total_score (0-1) and items the preview files.
 */
public class Department implements Serializable {

	private String name;
	private String code;
	private ArrayList<PageQuery> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<PageQuery> getItems() {
		return items;
	}

	public void setItems(ArrayList<PageQuery> items) {
		this.items = items;
	}
}
