/*
 * Serializable bean for one child entry of the login reply, pairing the child with its server.
 * Each child carries its own serverToken, serverKey and serverUrl, so children of one login can
 * sit on different servers with separate credentials.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One child of the login reply with its own server: serverToken, serverKey, serverUrl, childId, childName and status (1 = default child).
 */
public class LoginChild implements Serializable {

	private String serverToken;
	private String serverKey;
	private String serverUrl;
	private String childId;
	private String childName;
	/**
	 * status is 0 until setStatus runs, so an unset child is never taken as the default; only 1
	 * marks the default.
	 */
	private int status;

	public String getServerToken() {
		return serverToken;
	}

	public void setServerToken(String serverToken) {
		this.serverToken = serverToken;
	}

	public String getServerKey() {
		return serverKey;
	}

	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
