package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * A child as the server lists it: courseId holds the child id, name the name, room the avatar, time the school, teacher the class, credit the status (0 bindable, 1 bound/current, 2 pending) and description the child's server_url.
 */
public class Course implements Serializable {

	private String courseId;
	private String name;
	private String room;
	private String time;
	private String teacher;
	private int credit;
	private String description;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
