/*
 * Serializable holder with a title, a content string and an int index. index defaults to 0 and the
 * strings to null until their setters run.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

public class ResourceInfo implements Serializable{
	private String title;
    private int index;
    private String content;
    
    public String getTitle() {
        return title;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getIndex() {
        return index;
    }
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}
