package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable group of items under a title and subtitle.
 */
public class ItemGroup implements Serializable{
	private String title;
	private String subtitle;
    private ArrayList<ItemInfo> items;
    
    public String getTitle() {
        return title;
    }
    public void setItems(ArrayList<ItemInfo> items) {
        this.items = items;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	/**
	 * Returns the stored list itself, or null if setItems was never called.
	 */
	public ArrayList<ItemInfo> getItems() {
        return items;
    }
}
