/*
 * Parses an overview reply into five counters, a subject list and a work list. For resultCode 1001
 * the constructor reads the counters, then fills subjectList and workList through two helpers,
 * then keeps the reply string in rawResponse. The no-argument constructor and the setters let
 * callers build or adjust an instance without any reply.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.WorkItem;
import com.js.family.platform.b.a.model.NamePair;

public class WorkOverviewResponse extends BaseResponse {

    private int todayCount;
    private int oldUnfinishedCount;
    private int finishedCount;
    private int workCount;
    private int newMsgCount;
    private ArrayList<WorkItem> workList;
    private ArrayList<NamePair> subjectList;
    private String rawResponse;

    public WorkOverviewResponse() {
        super();
    }

    public WorkOverviewResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            // All five counters arrive as strings and go through the inherited parseInt. Each key
            // is required, so a missing counter throws before either list is built.
            this.todayCount = parseInt(resultData.getString("today_count"));
            this.oldUnfinishedCount = parseInt(resultData.getString("old_unfinished_count"));
            this.finishedCount = parseInt(resultData.getString("finished_count"));
            this.workCount = parseInt(resultData.getString("work_count"));
            this.newMsgCount = parseInt(resultData.getString("new_msg_count"));
            parseSubjectList(resultData);
            parseWorkList(resultData);
            // rawResponse holds the unparsed reply for 1001 replies only. It stays null for other
            // codes and for instances built with the no-argument constructor.
            this.rawResponse = result;
        }
    }

    private void parseWorkList(JSONObject resultData) throws JSONException {
        // workList is created before the check, so after a 1001 reply it is never null. When
        // JsonUtils.isNotArrayField returns true for work_list, the list is simply left empty.
        this.workList = new ArrayList<WorkItem>();
        if (!JsonUtils.isNotArrayField(resultData, "work_list")) {
            JSONArray workArray = resultData.getJSONArray("work_list");
            for (int i = 0; i < workArray.length(); i++) {
                WorkItem workItem = new WorkItem();
                JSONObject item = workArray.getJSONObject(i);
                workItem.setSubjectId(item.getString("subject_id"));
                workItem.setSubjectName(item.getString("subject_name"));
                // The key is creat_time exactly as written, and it must match the reply.
                workItem.setCreateTime(item.getString("creat_time"));
                // The three status values arrive as strings and are converted with parseInt, while
                // the other fields are stored as received.
                workItem.setFinishStatus(parseInt(item.getString("finish_status")));
                workItem.setSignStatus(parseInt(item.getString("sign_status")));
                workItem.setEndStatus(parseInt(item.getString("end_status")));
                workItem.setTitle(item.getString("work_title"));
                workItem.setWorkId(item.getString("work_id"));
                workItem.setContent(item.getString("work_content"));
                this.workList.add(workItem);
            }
        }
    }

    private void parseSubjectList(JSONObject resultData) throws JSONException {
        // Each subject_list entry becomes a NamePair, with subject_id as the first part and
        // subject_name as the second. The list is empty rather than null when the check rejects
        // subject_list.
        this.subjectList = new ArrayList<NamePair>();
        if (!JsonUtils.isNotArrayField(resultData, "subject_list")) {
            JSONArray workArray = resultData.getJSONArray("subject_list");
            for (int i = 0; i < workArray.length(); i++) {
                JSONObject item = workArray.getJSONObject(i);
                NamePair workItem = new NamePair();
                workItem.setFirstPart(item.getString("subject_id"));
                workItem.setSecondPart(item.getString("subject_name"));
                this.subjectList.add(workItem);
            }
        }
    }

    /**
     * The setters replace values without touching rawResponse, so after a change the stored reply
     * no longer matches the counts or the list.
     */
    public void setTodayCount(int value) {
        this.todayCount = value;
    }

    public void setWorkList(ArrayList<WorkItem> list) {
        this.workList = list;
    }

    public void setOldUnfinishedCount(int value) {
        this.oldUnfinishedCount = value;
    }

    public void setFinishedCount(int value) {
        this.finishedCount = value;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public int getOldUnfinishedCount() {
        return oldUnfinishedCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public ArrayList<NamePair> getSubjectList() {
        return subjectList;
    }

    public ArrayList<WorkItem> getWorkList() {
        return workList;
    }
}
