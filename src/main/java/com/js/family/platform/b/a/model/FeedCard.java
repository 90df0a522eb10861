/*
 * Mutable bean for one home-feed card: the server fields are filled from the reply, while
 * titleItem and bitmap are set on the client. templateId is 0 until setTemplateId runs, and 0 is
 * not the notification type 3, so an unset card is never taken for the notification row.
 */
package com.js.family.platform.b.a.model;

import android.graphics.Bitmap;

/**
 * One card of the home feed (ChildDynamicResponse): templateId is the card type (3 = the
 * notification row). titleItem marks the notification row that HomeFragment puts first; bitmap
 * caches a loaded picture.
 */
public class FeedCard {

	private String title;
	private String content;
	private String logoUrl;
	private String time;
	private String imageUrl;
	private String bookName;
	/**
	 * unreadCount is 0 both when nothing is unread and before setUnreadCount runs.
	 */
	private int unreadCount;
	private int templateId;
	/**
	 * titleItem defaults to false, so only a card that is flagged by a call to setTitleItem(true)
	 * is treated as the leading notification row.
	 */
	private boolean titleItem;
	/**
	 * bitmap holds the decoded picture on the card itself, so the picture stays in memory as long
	 * as the card is referenced; setting it to null drops that cache.
	 */
	private Bitmap bitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public void setTitleItem(boolean titleItem) {
		this.titleItem = titleItem;
	}

	public boolean isTitleItem() {
		return titleItem;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBookName() {
		return bookName;
	}
}
