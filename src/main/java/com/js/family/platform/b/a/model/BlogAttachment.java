package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * Serializable attachment record; type is a plain int with no range check and stays 0 until
 * setType is called.
 */
public class BlogAttachment implements Serializable{
    private String title;
    private String author;
    private int type;
    private String url;
    private String thumbnail;
    
    public String getTitle() {
        return title;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public int getType() {
        return type;
    }
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getThumbnail() {
		return thumbnail;
	}
}
