package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Album;
import com.js.family.platform.b.a.model.AlbumPhoto;
import com.js.family.platform.util.AppUtils;

/**
 * Messages grouped under headings. Each data_list entry becomes one Album, and its messages become
 * the Album's photos, in reply order.
 */
public class EnglishMessageListResponse extends BaseResponse {

    private int totalPage;
    private ArrayList<Album> messageGroups;

    public EnglishMessageListResponse(String result, Context context) throws JSONException {
        super(result, context);
        // messageGroups stays null and totalPage stays 0 unless resultCode is 1001.
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            this.totalPage = AppUtils.parseIntOrDefault(resultData.getString("total_page"));
            // data_list and each group's message_list are required arrays; a missing one throws
            // JSONException out of the constructor.
            JSONArray groupArray = resultData.getJSONArray("data_list");
            this.messageGroups = new ArrayList<Album>();
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject item = groupArray.getJSONObject(i);
                Album group = new Album();
                String name = item.getString("title_time");
                JSONArray messageArray = item.getJSONArray("message_list");
                ArrayList<AlbumPhoto> entries = new ArrayList<AlbumPhoto>();
                for (int j = 0; j < messageArray.length(); j++) {
                    JSONObject object = messageArray.getJSONObject(j);
                    AlbumPhoto entry = new AlbumPhoto();
                    entry.setTitle(object.getString("message_time"));
                    entry.setUrl(object.getString("message_id"));
                    entry.setThumbUrl(object.getString("exercise_id"));
                    entry.setDescription(object.getString("book_id"));
                    entry.setAuthor(object.getString("unit_id"));
                    entry.setDate(object.getString("teacher_name"));
                    entry.setLocation(object.getString("teacher_subject"));
                    entry.setTag(object.getString("teacher_avatar"));
                    entry.setNote(object.getString("message_content"));
                    entry.setWidth(AppUtils.parseIntOrDefault(object.getString("is_finish")));
                    entry.setHeight(AppUtils.parseIntOrDefault(object.getString("is_check")));
                    entries.add(entry);
                }
                // A group with an empty message_list is still added, with an empty photo list.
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
