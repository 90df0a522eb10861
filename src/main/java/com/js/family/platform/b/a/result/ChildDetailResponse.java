package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Course;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildDetailResponse extends BaseResponse {

    private Course childDetail;

    /**
     * Course carries the child: courseId holds the id, room the avatar, time the school, teacher
     * the class and credit the status.
     */
    public ChildDetailResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            childDetail = new Course();
            childDetail.setCourseId(data.getString("child_id"));
            childDetail.setName(data.getString("child_name"));
            childDetail.setRoom(data.getString("child_avatar"));
            // child_school and child_class are optional and stay unset when absent.
            if (data.has("child_school")) {
                childDetail.setTime(data.getString("child_school"));
            }
            if (data.has("child_class")) {
                childDetail.setTeacher(data.getString("child_class"));
            }

            childDetail.setCredit(parseInt(data.getString("child_status")));
        }
    }

    public Course getChildDetail() {
        return childDetail;
    }
    
}
