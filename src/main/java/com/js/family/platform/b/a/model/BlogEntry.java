/*
 * Holds one row of the blog list as plain fields, each filled through a setter; nothing is checked
 * or derived. Each string stays null, and readState stays 0, until its setter runs. url has a
 * setter but no getter, so it is stored but cannot be read back through this class.
 */
package com.js.family.platform.b.a.model;

/**
 * A class blog entry (BlogListResponse): time, title, author, authorAvatar (URL), className (the author's class), blogId, readState (is_read) and url (blog_url).
 */
public class BlogEntry {

	private String time;
	private String title;
	private String author;
	private String authorAvatar;
	private String className;
	private String blogId;
	/**
	 * readState keeps the raw is_read integer; its range is not checked here.
	 */
	private int readState;
	private String url;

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

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
