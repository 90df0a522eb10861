/*
 * Wraps the reply to a work-sign request and stores no result data. Callers read the outcome from
 * the resultCode that the inherited constructor sets.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;

public class WorkSignResponse extends BaseResponse {

    public WorkSignResponse(String responseStr, Context context) 
            throws JSONException {
        super(responseStr, context);
        // no result data to parse
        if (resultCode != 1001) {
        }
    }

}
