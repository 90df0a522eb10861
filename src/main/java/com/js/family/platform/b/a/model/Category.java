package com.js.family.platform.b.a.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * One spoken-practice unit: name holds unit_title, code unit_score and items its recordings.
 */
public class Category implements Serializable {

	private String name;
	private String code;
	private ArrayList<Option> items;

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

	public ArrayList<Option> getItems() {
		return items;
	}

	public void setItems(ArrayList<Option> items) {
		this.items = items;
	}

}
