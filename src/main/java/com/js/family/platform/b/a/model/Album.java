package com.js.family.platform.b.a.model;

import java.util.ArrayList;

/**
 * A day's group of English messages: name is the day label (title_time), photos its messages.
 */
public class Album {

	private String name;
	private ArrayList<EnglishMessage> photos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<EnglishMessage> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<EnglishMessage> photos) {
		this.photos = photos;
	}

	/**
	 * Appends a later page's messages of the same day.
	 */
	public void addPhotos(ArrayList<EnglishMessage> more) {
		photos.addAll(more);
	}
}
