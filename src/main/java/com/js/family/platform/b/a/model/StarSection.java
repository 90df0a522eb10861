package com.js.family.platform.b.a.model;

import com.js.family.platform.util.DateFormats;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The star section of a homework report: totalStars (work_star), earnedStars (commit_star), workTime
 * and its items.
 */
public class StarSection implements Serializable{
    private int totalStars;
    private String workTime;
    private ArrayList<StarItem> items;
    private int earnedStars;
    
    public int getTotalStars() {
        return totalStars;
    }
    public void setItems(ArrayList<StarItem> items) {
        this.items = items;
    }
    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
    public void setTotalStars(int totalStars) {
        this.totalStars = totalStars;
    }
	public int getEarnedStars() {
		return earnedStars;
	}
	public void setEarnedStars(int earnedStars) {
		this.earnedStars = earnedStars;
	}
	/**
	 * Unlike the other getters, this passes the stored text through DateFormats.formatDuration, so
	 * it may not return what setWorkTime stored.
	 */
	public String getWorkTime() {
		return DateFormats.formatDuration((Object) workTime);
	}
	public ArrayList<StarItem> getItems() {
		return items;
	}
}
