package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One star item of a homework report; approveStatus is a plain int with no range check and stays 0 until
 * setApproveStatus is called.
 */
public class StarItem implements Serializable{
    private String starType;
    private String score;
    private int approveStatus;
    private String starId;
    private String starWorkId;
    
    public String getStarType() {
        return starType;
    }
    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }
    public void setStarType(String starType) {
        this.starType = starType;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
    public int getApproveStatus() {
        return approveStatus;
    }
	public void setStarId(String starId) {
		this.starId = starId;
	}
	public String getStarId() {
		return starId;
	}
	public void setStarWorkId(String starWorkId) {
		this.starWorkId = starWorkId;
	}
	public String getStarWorkId() {
		return starWorkId;
	}
}
