/*
 * Reads one child's detail from result_data into a ChildInfo, which stays null unless resultCode
 * is 1001. Child id, name, avatar and status are required keys, while school and class are
 * optional.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.ChildInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildDetailResponse extends BaseResponse {

    private ChildInfo childDetail;

    public ChildDetailResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            childDetail = new ChildInfo();
            childDetail.setChildId(data.getString("child_id"));
            childDetail.setName(data.getString("child_name"));
            childDetail.setAvatar(data.getString("child_avatar"));
            // The has() guards let an absent school or class leave those ChildInfo fields unset
            // instead of throwing JSONException.
            if (data.has("child_school")) {
                childDetail.setSchool(data.getString("child_school"));
            }
            if (data.has("child_class")) {
                childDetail.setClassName(data.getString("child_class"));
            }

            // child_status arrives as a string and is converted by the inherited parseInt.
            childDetail.setStatus(parseInt(data.getString("child_status")));
        }
    }

    public ChildInfo getChildDetail() {
        return childDetail;
    }
    
}
