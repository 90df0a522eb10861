/*
 * Holds one book-list row; every field has a setter and a getter, and nothing is checked or
 * derived. Each string stays null and readState stays 0 until set, so an entry whose reply lacks a
 * field keeps those defaults.
 */
package com.js.family.platform.b.a.model;

/**
 * A recommended book in the book list (BookListResponse): author (the recommender), bookName,
 * bookImgUrl (the cover), finishTime (book_time), headUrl (the recommender's avatar), className,
 * bookId and readState (is_read).
 */
public class BookEntry {

	private String author;
	private String bookName;
	private String bookImgUrl;
	/**
	 * finishTime keeps the book_time text as given; it is not parsed into a date here.
	 */
	private String finishTime;
	private String headUrl;
	private String className;
	private String bookId;
	/**
	 * readState keeps the raw is_read integer; its range is not checked, and it reads 0 before
	 * setReadState runs.
	 */
	private int readState;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookImgUrl(String bookImgUrl) {
		this.bookImgUrl = bookImgUrl;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getClassName() {
		return className;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public int getReadState() {
		return readState;
	}

	public String getBookImgUrl() {
		return bookImgUrl;
	}

	public String getBookName() {
		return bookName;
	}
}
