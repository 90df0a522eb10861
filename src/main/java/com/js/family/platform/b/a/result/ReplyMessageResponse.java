/*
 * Wraps the reply to a message-reply request and stores no result data. Callers learn the outcome
 * from the resultCode that the inherited constructor sets.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;

public class ReplyMessageResponse extends BaseResponse {

    public ReplyMessageResponse(String responseStr, Context context) 
            throws JSONException {
        super(responseStr, context);
        // no result data to parse
        if (resultCode != 1001) {
        }
    }

}
