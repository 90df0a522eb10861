package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One choice option of a question (HomeworkDetailResponse): message is its label, time its content and owner the option id (answer_id).
 */
public class AnswerOption implements Serializable{
	private String message;
    private String time;
    private String owner;
    
    public String getMessage() {
        return message;
    }
    public String getOwner() {
        return owner;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
}
