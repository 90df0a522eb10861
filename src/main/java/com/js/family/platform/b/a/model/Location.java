package com.js.family.platform.b.a.model;

/**
 * One point of a score line chart: name holds grade_time, longitude the child's score and latitude the class average (both 0-100).
 */
public class Location {

	private String name;
	private float longitude;
	private float latitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
}
