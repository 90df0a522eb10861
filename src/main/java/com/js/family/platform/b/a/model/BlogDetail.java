package com.js.family.platform.b.a.model;

import com.js.family.platform.util.DateFormats;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogDetail implements Serializable{
    private int blogId;
    private String content;
    private ArrayList<BlogAttachment> attachments;
    private int readCount;
    
    public int getBlogId() {
        return blogId;
    }
    public void setAttachments(ArrayList<BlogAttachment> attachments) {
        this.attachments = attachments;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	/**
	 * Unlike the other getters, this passes the stored text through DateFormats.formatDuration, so
	 * it may not return what setContent stored.
	 */
	public String getContent() {
		return DateFormats.formatDuration((Object) content);
	}
	public ArrayList<BlogAttachment> getAttachments() {
		return attachments;
	}
}
