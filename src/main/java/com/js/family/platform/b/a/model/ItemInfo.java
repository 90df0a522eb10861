package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One spoken item of a homework report: spokenType, score and spokenId; each field stays null until its setter is called.
 */
public class ItemInfo implements Serializable{
	private String spokenType;
    private String score;
    private String spokenId;
    
    public String getSpokenType() {
        return spokenType;
    }
    public void setSpokenType(String spokenType) {
        this.spokenType = spokenType;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
	public String getSpokenId() {
		return spokenId;
	}
	public void setSpokenId(String spokenId) {
		this.spokenId = spokenId;
	}
}
