package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Photo;
import com.js.family.platform.b.a.model.ChildSummary;
import com.js.family.platform.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a child's summary and activity feed. The summary reuses ChildSummary and each feed entry
 * reuses Photo.
 */
public class ChildDynamicResponse extends BaseResponse {

    private ChildSummary childInfo;

    private ArrayList<Photo> dynamics;

    public ChildDynamicResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            childInfo = new ChildSummary();
            childInfo.setName(data.getString("child_name"));
            childInfo.setAvatarUrl(data.getString("child_avatar"));
            // versionCode holds the comment count and minVersion the like count. forceLevel is set
            // from work_count only when that key is present.
            childInfo.setCommentCount(AppUtils.parseIntOrDefault(data
                    .getString("comment_count")));
            childInfo.setLikeCount(AppUtils.parseIntOrDefault(data
                    .getString("like_count")));
            if (data.has("work_count")) {
                childInfo.setWorkCount(AppUtils.parseIntOrDefault(data
                        .getString("work_count")));
            }

            // dynamics is non-null after a success reply even for an empty dynamic_list. The image
            // and book name are left unset when their keys are absent.
            dynamics = new ArrayList<Photo>();
            JSONArray array = data.getJSONArray("dynamic_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Photo dynamic = new Photo();
                // title holds the title, path the content, url the icon, thumbUrl the time, width
                // the count and height the type.
                dynamic.setTitle(item.getString("dynamic_title"));
                dynamic.setPath(item.getString("dynamic_content"));
                dynamic.setUrl(item.getString("dynamic_icon"));
                dynamic.setThumbUrl(item.getString("dynamic_time"));
                if (item.has("dynamic_image")) {
                    dynamic.setDate(item.getString("dynamic_image"));
                }
                dynamic.setWidth(AppUtils.parseIntOrDefault(item
                        .getString("dynamic_count")));
                dynamic.setHeight(AppUtils.parseIntOrDefault(item
                        .getString("dynamic_type")));
                if (item.has("book_name")) {
                    dynamic.setTag(item.getString("book_name"));
                }
                dynamics.add(dynamic);
            }
        }
    }

    public ChildSummary getChildInfo() {
        return childInfo;
    }

    public ArrayList<Photo> getDynamics() {
        return dynamics;
    }

}
