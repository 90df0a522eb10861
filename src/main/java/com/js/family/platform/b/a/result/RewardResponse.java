/*
 * Extracts a single reward_score from result_data when resultCode is 1001 and keeps it as the raw
 * string. For other codes rewardScore stays null, so getRewardScore returns null.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;

public class RewardResponse extends BaseResponse {

    private String rewardScore;

    public RewardResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            this.rewardScore = resultData.getString("reward_score");
        }
    }

    public String getRewardScore() {
        return rewardScore;
    }
}
