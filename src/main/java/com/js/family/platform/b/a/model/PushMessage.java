/*
 * Serializable bean for one push message and its replies. The reply list is held by reference, so
 * adding to the list returned by getReplies changes this message's replies too. time uses a fixed
 * zero-padded format, so "2019-03-09 08:00:00" sorts before "2019-03-10 07:00:00" as plain text,
 * matching time order.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A push message (PushMessageListResponse): time is yyyy-MM-dd HH:mm:ss, readState 0 means unread,
 * replyState 1 means a reply can be sent, and replies are the replies so far.
 */
public class PushMessage implements Serializable {

	private String title;
	private String content;
	private String time;
	private String messageType;
	/**
	 * pushType is an int and messageType is text; the two are kept separately, with no mapping
	 * between them here.
	 */
	private int pushType;
	private String workId;
	private String childId;
	/**
	 * readState 0 is both unread and the default, so a message that never gets a state reads as
	 * unread.
	 */
	private int readState;
	private String messageId;
	/**
	 * replyState defaults to 0, so replying stays off unless the value 1 is set.
	 */
	private int replyState;
	/**
	 * replies is null until setReplies runs, so getReplies can return null rather than an empty
	 * list.
	 */
	private ArrayList<Answer> replies;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getReplyState() {
		return replyState;
	}

	public void setReplyState(int replyState) {
		this.replyState = replyState;
	}

	public ArrayList<Answer> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<Answer> replies) {
		this.replies = replies;
	}
}
