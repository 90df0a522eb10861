package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.Vote;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileResponse extends BaseResponse {

    private Vote userProfile;

    /**
     * Vote carries the profile: title holds the avatar, subtitle the name, creator the identity,
     * createTime the phone, maxChoice the binding count and count the new message count.
     */
    public UserProfileResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            userProfile = new Vote();
            userProfile.setTitle(data.getString("avatar"));
            userProfile.setSubtitle(data.getString("name"));
            userProfile.setCreator(data.getString("identity"));
            userProfile.setCreateTime(data.getString("phone"));

            userProfile.setMaxChoice(parseInt(data.getString("binding_count")));

            // child_name, score and ranking are optional and stay unset when absent.
            if (data.has("child_name")) {
                userProfile.setDeadline(data.getString("child_name"));
            }
            if (data.has("score")) {
                userProfile.setOptionsText(data.getString("score"));
            }
            if (data.has("ranking")) {
                userProfile.setResult(data.getString("ranking"));
            }

            userProfile.setCount(parseInt(data.getString("new_msg_count")));
        }
    }

    public Vote getUserProfile() {
        return userProfile;
    }

}
