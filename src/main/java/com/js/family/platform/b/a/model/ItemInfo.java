package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * Serializable holder of name, path and summary; each field stays null until its setter is called.
 */
public class ItemInfo implements Serializable{
	private String name;
    private String path;
    private String summary;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
