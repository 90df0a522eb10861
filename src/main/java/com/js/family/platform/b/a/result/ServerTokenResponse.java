/*
 * Reads a server_key and server_token pair from result_data when the base constructor leaves
 * resultCode at 1001. Both keys are required, and for any other code both getters return null.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;

public class ServerTokenResponse extends BaseResponse {
	private String serverKey;
	private String serverToken;

	public ServerTokenResponse(String result, Context context) throws JSONException {
		super(result, context);
		if (this.resultCode == 1001) {
			JSONObject data = parseJson(result);
			JSONObject resultData = data.getJSONObject("result_data");
			this.serverKey = resultData.getString("server_key");
			this.serverToken = resultData.getString("server_token");
		}
	}

	public String getServerKey() {
		return serverKey;
	}

	public String getServerToken() {
		return serverToken;
	}
}
