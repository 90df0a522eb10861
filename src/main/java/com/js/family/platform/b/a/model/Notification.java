package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * Serializable message record; as an answer option, owner holds the option id (answer_id).
 */
public class Notification implements Serializable{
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
