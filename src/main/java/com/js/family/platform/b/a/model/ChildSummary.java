package com.js.family.platform.b.a.model;

/**
 * The child summary on the home feed (ChildDynamicResponse): the child's name, avatarUrl and the comment, like and work counts.
 */
public class ChildSummary {

	private String name;
	private String avatarUrl;
	private int commentCount;
	private int likeCount;
	private int workCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setWorkCount(int workCount) {
		this.workCount = workCount;
	}
}
