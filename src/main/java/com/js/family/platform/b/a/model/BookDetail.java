/*
 * Holds one recommended book's detail as plain strings, filled through setters and read back
 * through matching getters. No field is checked or derived, and each stays null until its setter
 * runs.
 */
package com.js.family.platform.b.a.model;

/**
 * A recommended book's detail (BookDetailResponse): time, name, author (the recommender), authorAvatar (URL), className (the recommender's class), coverUrl and content (the text).
 */
public class BookDetail {

	private String time;
	private String name;
	private String author;
	private String authorAvatar;
	private String className;
	/**
	 * coverUrl is kept exactly as given, so an empty value reaches the image loader unchanged.
	 */
	private String coverUrl;
	/**
	 * content keeps the text as sent; nothing here trims or escapes it.
	 */
	private String content;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
