package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reply to a push message: content, author the reply time (yyyy-MM-dd HH:mm:ss) and attachments
 * the image urls.
 */
public class Answer implements Serializable {

	private String content;
	private String author;
	private ArrayList<String> attachments;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAttachments(ArrayList<String> attachments) {
		this.attachments = attachments;
	}
}
