package com.js.family.platform.b.a.model;

/**
 * A recommended book's detail (BookDetailResponse): nickname holds book_time, realName the book name, gender the recommender, birthday the avatar URL, hometown the class, signature the cover URL and avatarUrl the text.
 */
public class Profile {

	private String nickname;
	private String realName;
	private String gender;
	private String birthday;
	private String hometown;
	private String signature;
	private String avatarUrl;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
