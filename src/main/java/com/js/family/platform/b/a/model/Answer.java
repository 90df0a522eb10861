package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reply to a push message: content, time the reply time (yyyy-MM-dd HH:mm:ss) and attachments
 * the image urls.
 */
public class Answer implements Serializable {

	private String content;
	private String time;
	private ArrayList<String> attachments;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setAttachments(ArrayList<String> attachments) {
		this.attachments = attachments;
	}
}
