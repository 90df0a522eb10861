/*
 * Carries only what BaseResponse extracts from a reply; neither the 1001 branch nor the other
 * branch reads anything further.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import org.json.JSONException;

import com.js.family.platform.net.BaseResponse;

public class ResultAckResponse extends BaseResponse {
    public ResultAckResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
        } else {
        }
    }
}
