package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * A pair of strings plus a label: firstPart holds an id (subject_id, star_id, spoken_id, prepare_id), secondPart the name shown (subject_name, type_title) and label a second id (star_work_id).
 */
public class NamePair implements Serializable {

	private String firstPart;
	private String secondPart;
	private String label;

	public String getFirstPart() {
		return firstPart;
	}

	public void setFirstPart(String firstPart) {
		this.firstPart = firstPart;
	}

	public String getSecondPart() {
		return secondPart;
	}

	public void setSecondPart(String secondPart) {
		this.secondPart = secondPart;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
