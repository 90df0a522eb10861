/*
 * Fills a PersonalProfile from result_data when resultCode is 1001 and leaves userProfile null for
 * any other code. avatar, name, identity, phone, binding_count and new_msg_count are required.
 * child_name, score and ranking are optional.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.b.a.model.PersonalProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileResponse extends BaseResponse {

    private PersonalProfile userProfile;

    /**
     * Reads the personal-centre profile into a PersonalProfile.
     */
    public UserProfileResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            userProfile = new PersonalProfile();
            userProfile.setAvatar(data.getString("avatar"));
            userProfile.setName(data.getString("name"));
            userProfile.setIdentity(data.getString("identity"));
            userProfile.setPhone(data.getString("phone"));

            // binding_count and new_msg_count are converted by the inherited parseInt, while score
            // and ranking are kept as strings.
            userProfile.setBindingCount(parseInt(data.getString("binding_count")));

            // When an optional key is absent, the matching profile field is left unset instead of
            // throwing.
            if (data.has("child_name")) {
                userProfile.setChildName(data.getString("child_name"));
            }
            if (data.has("score")) {
                userProfile.setScore(data.getString("score"));
            }
            if (data.has("ranking")) {
                userProfile.setRanking(data.getString("ranking"));
            }

            userProfile.setNewMessageCount(parseInt(data.getString("new_msg_count")));
        }
    }

    public PersonalProfile getUserProfile() {
        return userProfile;
    }

}
