/*
 * Serializable file entry with a name, a path and an int type that defaults to 0. FileThumbAdapter
 * and AnswerResultAdapter branch on this type, with 6 treated as a picture.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

public class WorkFile implements Serializable{
	private String name;
	private int type;
	private String path;
	
	public String getPath() {
		return path;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
}
