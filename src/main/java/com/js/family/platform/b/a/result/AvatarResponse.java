/*
 * Parses an avatar reply. Only when msgcode is 1001 is result_data.avatar_id read and returned by
 * getAvatarId; otherwise avatarId stays null. If that key is missing, JSONException leaves the
 * constructor.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarResponse extends BaseResponse{

    private String avatarId;
    public AvatarResponse (String response,Context context) throws JSONException {
		super(response,context);
		if(resultCode == 1001){
			JSONObject js = parseJson(response);
			
			JSONObject result_data =js.getJSONObject("result_data") ;
			String avatarid = result_data.getString("avatar_id");
			this.avatarId = avatarid;
			
		}
	}
    
    public String getAvatarId(){
    	return this.avatarId;
    }
}
