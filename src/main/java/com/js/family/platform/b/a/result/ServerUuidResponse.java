/*
 * Extracts server_uuid from result_data when resultCode is 1001. Otherwise serverUuid stays null,
 * and a missing key throws JSONException.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUuidResponse extends BaseResponse {
    
    private String serverUuid;

    public ServerUuidResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            serverUuid = data.getString("server_uuid");
        }
    }

    public String getServerUuid() {
        return serverUuid;
    }
    
}
