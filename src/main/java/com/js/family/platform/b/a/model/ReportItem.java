package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One main topic of the answer analysis (HomeworkDetailResponse): type holds main_topic_id, code
 * the HTML content, creator/time the answer and total scores, result the correct state, count the
 * topic type, level the answer state, remark the analysis and items the topics.
 */
public class ReportItem implements Serializable {
	private String name;
	private String code;
	private String type;
	private String creator;
	private String time;
	private String result;
	private int score;
	private int count;
	private int level;
	private String remark;
	private ArrayList<Topic> items;

	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public ArrayList<Topic> getItems() {
		return items;
	}
	public void setItems(ArrayList<Topic> items) {
		this.items = items;
	}
}
