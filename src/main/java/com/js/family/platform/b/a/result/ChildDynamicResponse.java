/*
 * On resultCode 1001, fills a ChildSummary from top-level keys of result_data, then builds one
 * FeedCard for each dynamic_list entry, in array order. For any other code, childInfo and dynamics
 * both stay null. Numeric values arrive as strings and are converted with
 * AppUtils.parseIntOrDefault.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.FeedCard;
import com.js.family.platform.b.a.model.ChildSummary;
import com.js.family.platform.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a child's summary and activity feed. The summary is a ChildSummary and each feed entry
 * a FeedCard.
 */
public class ChildDynamicResponse extends BaseResponse {

    private ChildSummary childInfo;

    private ArrayList<FeedCard> dynamics;

    public ChildDynamicResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            // child_name, child_avatar, comment_count and like_count are required, and a missing
            // one throws JSONException.
            childInfo = new ChildSummary();
            childInfo.setName(data.getString("child_name"));
            childInfo.setAvatarUrl(data.getString("child_avatar"));
            // workCount is set from work_count only when that key is present.
            childInfo.setCommentCount(AppUtils.parseIntOrDefault(data
                    .getString("comment_count")));
            childInfo.setLikeCount(AppUtils.parseIntOrDefault(data
                    .getString("like_count")));
            if (data.has("work_count")) {
                childInfo.setWorkCount(AppUtils.parseIntOrDefault(data
                        .getString("work_count")));
            }

            dynamics = new ArrayList<FeedCard>();
            // dynamic_list is required here and gets no array check, so a missing or non-array
            // value throws and the whole response fails to build.
            JSONArray array = data.getJSONArray("dynamic_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FeedCard dynamic = new FeedCard();
                dynamic.setTitle(item.getString("dynamic_title"));
                dynamic.setContent(item.getString("dynamic_content"));
                dynamic.setLogoUrl(item.getString("dynamic_icon"));
                dynamic.setTime(item.getString("dynamic_time"));
                // dynamic_image and book_name are optional and are set only when present.
                if (item.has("dynamic_image")) {
                    dynamic.setImageUrl(item.getString("dynamic_image"));
                }
                // dynamic_count supplies the unread count and dynamic_type the template id, both
                // parsed from string values.
                dynamic.setUnreadCount(AppUtils.parseIntOrDefault(item
                        .getString("dynamic_count")));
                dynamic.setTemplateId(AppUtils.parseIntOrDefault(item
                        .getString("dynamic_type")));
                if (item.has("book_name")) {
                    dynamic.setBookName(item.getString("book_name"));
                }
                dynamics.add(dynamic);
            }
        }
    }

    public ChildSummary getChildInfo() {
        return childInfo;
    }

    public ArrayList<FeedCard> getDynamics() {
        return dynamics;
    }

}
