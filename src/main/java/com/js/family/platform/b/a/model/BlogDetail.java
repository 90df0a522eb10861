/*
 * Holds one blog's detail as getter and setter pairs. Every field, including the attachment list,
 * stays null until its setter runs, and getAttachments returns the stored list itself. Unlike the
 * other model classes here, it does not implement Serializable.
 */
package com.js.family.platform.b.a.model;

import java.util.ArrayList;

/**
 * A blog's detail (BlogDetailResponse): time, title, author, authorAvatar (URL), className (the author's class), videoUrl, content (the HTML body) and attachments.
 */
public class BlogDetail {

	private String time;
	private String title;
	private String author;
	private String authorAvatar;
	private String className;
	private String videoUrl;
	private String content;
	private ArrayList<Attachment> attachments;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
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

	public String getAuthorAvatar() {
		return authorAvatar;
	}

	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}
}
