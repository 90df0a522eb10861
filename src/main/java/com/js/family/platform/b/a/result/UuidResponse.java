/*
 * Extracts uuid from result_data when resultCode is 1001. Otherwise uuid stays null, and a missing
 * key throws JSONException.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UuidResponse extends BaseResponse {
    
    private String uuid;

    public UuidResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            uuid = data.getString("uuid");
        }
    }

    public String getUuid() {
        return uuid;
    }
    
}
