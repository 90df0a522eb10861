package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;

/**
 * Adds nothing to BaseResponse. Callers read getResultCode and getMessage.
 */
public class StatusResponse extends BaseResponse{

	public StatusResponse (String response,Context context) throws JSONException {
		super(response,context);
		if(resultCode != 1001){
			
		}
	}
}
