/*
 * Parses a paged message reply into groups of EnglishMessage entries. Each element of
 * result_data.data_list carries a title_time label and its own message_list. Each group becomes an
 * Album whose name is that label and whose photos are the messages. Reading happens only when
 * resultCode is 1001; otherwise totalPage stays 0 and messageGroups stays null.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Album;
import com.js.family.platform.b.a.model.EnglishMessage;
import com.js.family.platform.util.AppUtils;

public class EnglishMessageListResponse extends BaseResponse {

    private int totalPage;
    private ArrayList<Album> messageGroups;

    public EnglishMessageListResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            // total_page is stored as reported and is not derived from data_list.
            this.totalPage = AppUtils.parseIntOrDefault(resultData.getString("total_page"));
            JSONArray groupArray = resultData.getJSONArray("data_list");
            this.messageGroups = new ArrayList<Album>();
            // Two levels are walked, the groups in order and then each group's messages in order.
            // For example, a data_list with two groups holding 3 and 1 messages yields a
            // messageGroups of size 2, whose entry lists have sizes 3 and 1.
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject item = groupArray.getJSONObject(i);
                Album group = new Album();
                String name = item.getString("title_time");
                JSONArray messageArray = item.getJSONArray("message_list");
                ArrayList<EnglishMessage> entries = new ArrayList<EnglishMessage>();
                for (int j = 0; j < messageArray.length(); j++) {
                    JSONObject object = messageArray.getJSONObject(j);
                    EnglishMessage entry = new EnglishMessage();
                    entry.setTime(object.getString("message_time"));
                    entry.setMessageId(object.getString("message_id"));
                    entry.setExerciseId(object.getString("exercise_id"));
                    entry.setBookId(object.getString("book_id"));
                    entry.setUnitId(object.getString("unit_id"));
                    entry.setTeacherName(object.getString("teacher_name"));
                    entry.setTeacherSubject(object.getString("teacher_subject"));
                    entry.setAvatarUrl(object.getString("teacher_avatar"));
                    entry.setContent(object.getString("message_content"));
                    // is_finish and is_check arrive as strings and go through
                    // AppUtils.parseIntOrDefault. Every other message key must be present, or the
                    // whole reply fails with JSONException.
                    entry.setFinishState(AppUtils.parseIntOrDefault(object.getString("is_finish")));
                    entry.setCheckState(AppUtils.parseIntOrDefault(object.getString("is_check")));
                    entries.add(entry);
                }
                group.setName(name);
                group.setPhotos(entries);
                this.messageGroups.add(group);
            }
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList<Album> getMessageGroups() {
        return messageGroups;
    }
}
