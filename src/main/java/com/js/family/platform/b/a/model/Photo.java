package com.js.family.platform.b.a.model;

import android.graphics.Bitmap;

/**
 * One card of the home feed (ChildDynamicResponse): title holds dynamic_title, thumbUrl the time,
 * path the content, url the icon URL, date the picture URL, tag the book name, width the unread
 * count and height the card type (3 = the notification row). selected marks the notification row
 * that HomeFragment puts first; bitmap caches a loaded picture.
 */
public class Photo {

	private String title;
	private String path;
	private String url;
	private String thumbUrl;
	private String date;
	private String tag;
	private int width;
	private int height;
	private boolean selected;
	private Bitmap bitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isTitleItem() {
		return selected;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getLogoUrl() {
		return url;
	}

	public String getTime() {
		return thumbUrl;
	}

	public String getContent() {
		return path;
	}

	public int getUnreadCount() {
		return width;
	}

	public int getTemplateId() {
		return height;
	}

	public String getImageUrl() {
		return date;
	}

	public String getBookName() {
		return tag;
	}
}
