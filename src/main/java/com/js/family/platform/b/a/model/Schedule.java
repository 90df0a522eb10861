package com.js.family.platform.b.a.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a topic (HomeworkDetailResponse): notes hold the options, afternoonSlots the
 * right answers and morningSlots the child's answers.
 */
public class Schedule implements Serializable {
	private String title;
	private String subtitle;
	private String remark;
	private ArrayList<AnswerOption> notes;
	private ArrayList<ReportGroup> afternoonSlots;
	private ArrayList<ReportGroup> morningSlots;

	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public ArrayList<AnswerOption> getNotes() {
		return notes;
	}
	public void setNotes(ArrayList<AnswerOption> notes) {
		this.notes = notes;
	}
	public ArrayList<ReportGroup> getAfternoonSlots() {
		return afternoonSlots;
	}
	public void setAfternoonSlots(ArrayList<ReportGroup> afternoonSlots) {
		this.afternoonSlots = afternoonSlots;
	}
	public ArrayList<ReportGroup> getMorningSlots() {
		return morningSlots;
	}
	public void setMorningSlots(ArrayList<ReportGroup> morningSlots) {
		this.morningSlots = morningSlots;
	}
}
