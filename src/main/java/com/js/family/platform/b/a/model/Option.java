package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One spoken-practice item: label holds spoken_title (HTML), value spoken_score and hint audio_path (URL).
 */
public class Option implements Serializable {

	private String label;
	private String value;
	private String hint;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
