package com.js.family.platform.b.a.model;

/**
 * The child summary on the home feed (ChildDynamicResponse): name holds the child's name, url the avatar URL, versionCode the comment count, minVersion the like count and forceLevel the work count.
 */
public class VersionInfo {

	private String name;
	private String url;
	private int versionCode;
	private int minVersion;
	private int forceLevel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	public void setForceLevel(int forceLevel) {
		this.forceLevel = forceLevel;
	}
}
