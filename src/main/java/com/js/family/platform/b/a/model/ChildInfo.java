/*
 * Serializable bean for one child row, so a whole instance can be written out and read back with
 * all its fields. Fields are filled one by one through setters, and nothing validates them.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * A child as the server lists it; status is 0 bindable, 1 bound/current, 2 pending.
 */
public class ChildInfo implements Serializable {

	private String childId;
	private String name;
	private String avatar;
	private String school;
	private String className;
	/**
	 * status keeps the raw integer, so a value outside 0-2 is stored as is; 0 is also its value
	 * before setStatus runs, so an unset child reads as bindable.
	 */
	private int status;
	/**
	 * Each child carries its own serverUrl, so two children in one list can point at different
	 * servers.
	 */
	private String serverUrl;

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

}
