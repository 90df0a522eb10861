/*
 * Turns a binding-list reply into two counts, an id and a list of LoginChild records, one per
 * entry of child_list. The inherited constructor reads the raw reply and sets resultCode. Only
 * when that code is 1001 is result_data read, so for any other code every field keeps its default
 * of null or 0. If result_data or a child entry lacks a required key, the constructor throws
 * JSONException rather than returning a half-filled object.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;
import android.util.Log;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.LoginChild;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingListResponse extends BaseResponse {

    /**
     * Read from the string value of unconfirmed_count and converted with the inherited parseInt,
     * like bindingCount.
     */
    private int unconfirmedCount;

    private int bindingCount;

    /**
     * Stays null unless resultCode is 1001; after a successful reply it is a list, possibly empty.
     */
    private List<LoginChild> children;
    
    private String uuid;

    public BindingListResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            uuid = data.getString("uuid");
            unconfirmedCount = parseInt(data
                    .getString("unconfirmed_count"));
            bindingCount = parseInt(data
                    .getString("binding_count"));

            // The list is created before the array check, so a successful reply without a usable
            // child_list gives an empty list rather than null.
            children = new ArrayList<LoginChild>();
            // Logs at error level, under tag isJsonArray, whether child_list passes the same array
            // check used on the next line.
            Log.e("isJsonArray",
                    !JsonUtils.isNotArrayField(data, "child_list") + "");
            if (!JsonUtils.isNotArrayField(data, "child_list")) {
                JSONArray array = data.getJSONArray("child_list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    LoginChild child = new LoginChild();
                    // All six keys are required in every entry, and one missing key aborts the
                    // whole constructor.
                    child.setServerToken(item.getString("server_token"));
                    child.setServerKey(item.getString("server_key"));
                    child.setServerUrl(item.getString("server_url"));
                    child.setChildId(item.getString("child_id"));
                    child.setChildName(item.getString("child_name"));
                    child.setStatus(parseInt(item.getString("child_status")));
                    children.add(child);
                }
            }
        }
    }

    public int getUnconfirmedCount() {
        return unconfirmedCount;
    }

    public int getBindingCount() {
        return bindingCount;
    }

    public List<LoginChild> getChildren() {
        return children;
    }

    public String getUuid() {
        return uuid;
    }
    
}
