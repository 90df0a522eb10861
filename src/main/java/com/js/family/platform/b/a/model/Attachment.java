package com.js.family.platform.b.a.model;

/**
 * A blog attachment: its file name and download URL.
 */
public class Attachment {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
