package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.Course;

/**
 * Parsed reply with two child lists, bound and unconfirmed, filled only when resultCode is 1001.
 */
public class ChildBindingResponse extends BaseResponse {

    private ArrayList<Course> bindingList;
    private ArrayList<Course> unconfirmedList;

    public ChildBindingResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            parseBindingList(resultData);
            parseUnconfirmedList(resultData);
        }
    }

    private void parseUnconfirmedList(JSONObject resultData) throws JSONException {
        this.unconfirmedList = new ArrayList<Course>();
        // Unconfirmed entries carry only id, name and avatar; the other Course fields stay unset.
        // This list is non-null after any 1001 reply.
        if (!JsonUtils.isNotArrayField(resultData, "unconfirmed_list")) {
            JSONArray courseArray = resultData.getJSONArray("unconfirmed_list");
            for (int i = 0; i < courseArray.length(); i++) {
                JSONObject item = courseArray.getJSONObject(i);
                Course course = new Course();
                course.setCourseId(item.getString("child_id"));
                course.setName(item.getString("child_name"));
                course.setRoom(item.getString("child_avatar"));
                this.unconfirmedList.add(course);
            }
        }
    }

    /**
     * binding_list is optional, and bindingList stays null when it is absent. When present it must
     * be an array, or getJSONArray throws.
     */
    private void parseBindingList(JSONObject resultData) throws JSONException {
        if (resultData.has("binding_list")) {
            JSONArray courseArray = resultData.getJSONArray("binding_list");
            this.bindingList = new ArrayList<Course>();
            for (int i = 0; i < courseArray.length(); i++) {
                JSONObject item = courseArray.getJSONObject(i);
                Course course = new Course();
                course.setCourseId(item.getString("child_id"));
                course.setName(item.getString("child_name"));
                // Avatar text is trimmed only here; the unconfirmed list stores child_avatar as
                // sent.
                course.setRoom(item.getString("child_avatar").trim());
                course.setTime(item.getString("child_school"));
                course.setTeacher(item.getString("child_class"));
                course.setCredit(parseInt(item.getString("child_status")));
                course.setDescription(item.getString("server_url"));
                this.bindingList.add(course);
            }
        }
    }

    public ArrayList<Course> getBindingList() {
        return bindingList;
    }

    public ArrayList<Course> getUnconfirmedList() {
        return unconfirmedList;
    }
}
