/*
 * Serializable bean for the personal-centre profile. The counts are ints, while score and ranking
 * are kept as text, so no number format is imposed here and the values are shown as sent.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * The personal-centre profile (UserProfileResponse). childName, score and ranking stay null when the reply leaves them out.
 */
public class PersonalProfile implements Serializable {

	private String avatar;
	private String name;
	private String identity;
	private String phone;
	/**
	 * bindingCount defaults to 0 when no setter runs, so a missing value looks the same as having
	 * no bound child.
	 */
	private int bindingCount;
	private String childName;
	/**
	 * score and ranking are strings, so a value such as "98.5" or "3" is kept exactly as sent and
	 * compares only as text, where "10" sorts before "9".
	 */
	private String score;
	private String ranking;
	/**
	 * newMessageCount is 0 both when there are no new messages and before it is set.
	 */
	private int newMessageCount;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getBindingCount() {
		return bindingCount;
	}

	public void setBindingCount(int bindingCount) {
		this.bindingCount = bindingCount;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

}
