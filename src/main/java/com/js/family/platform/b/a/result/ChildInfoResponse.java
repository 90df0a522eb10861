/*
 * Reads a flat summary for one child from result_data: id, name, server URL and three counts. The
 * counts arrive as strings and go through the inherited parseInt. Every key is required when
 * resultCode is 1001, and any other code leaves all fields at their defaults.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;

public class ChildInfoResponse extends BaseResponse {

    private String childId;
    private String childName;
    private int bindingCount;
    private String serverUrl;
    private int newMsgCount;
    private int unconfirmedCount;

    /**
     * Builds an instance without a reply, so every field keeps its default.
     */
    public ChildInfoResponse() {
        super();
    }

    public ChildInfoResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            this.childId = resultData.getString("child_id");
            this.childName = resultData.getString("child_name");
            this.bindingCount = parseInt(resultData.getString("binding_count"));
            this.serverUrl = resultData.getString("server_url");
            this.newMsgCount = parseInt(resultData.getString("new_msg_count"));
            this.unconfirmedCount = parseInt(resultData.getString("unconfirmed_count"));
        }
    }
}
