/*
 * Serializable holder for a homework report's spoken section. workTime and totalScore are kept as
 * Strings. getItems returns the stored list itself, which is null until setItems is called.
 */
package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The spoken section of a homework report: workTime in ms, totalScore and its items.
 */
public class ItemGroup implements Serializable{
	private String workTime;
	private String totalScore;
    private ArrayList<ItemInfo> items;
    
    public String getWorkTime() {
        return workTime;
    }
    public void setItems(ArrayList<ItemInfo> items) {
        this.items = items;
    }
    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
    public String getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	public ArrayList<ItemInfo> getItems() {
        return items;
    }
}
