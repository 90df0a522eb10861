/*
 * Wraps a response that needs only BaseResponse's handling, adding no fields of its own.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import org.json.JSONException;

import com.js.family.platform.net.BaseResponse;

public class PlainResult extends BaseResponse {

	public PlainResult(String responseData, final Context context)
			throws JSONException {
		super(responseData, context);
		if (this.resultCode == 1001) {
		}
	}
}
