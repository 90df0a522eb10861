/*
 * Reads the update fields from result_data when msgcode is 1001: update_code, update_descriptions,
 * download_url and update_status. All four keys are required there, or JSONException leaves the
 * constructor. On any other code, the ints stay 0 and the strings stay null.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateResponse extends BaseResponse {
private int updateCode;
private String updateDescription;
private String downloadUrl;
private int updateStatus;
public int getUpdateStatus() {
	return updateStatus;
}
public String getDownloadUrl() {
	return downloadUrl;
}
public String getUpdateDescription() {
	return updateDescription;
}
public int getUpdateCode() {
	return updateCode;
}
public VersionUpdateResponse(String response, Context context) throws JSONException {
	super(response, context);
	if (resultCode == 1001) {
		JSONObject js = parseJson(response);
		//获取关于更新信息的json对象
		JSONObject updateInfo = js.getJSONObject("result_data");
		
		String updateCodestr = updateInfo.getString("update_code");
		// parseInt maps a non-numeric code to -1, so -1 here means the server sent something
		// unreadable.
		updateCode = parseInt(updateCodestr);
		
		updateDescription = updateInfo.getString("update_descriptions");
		
		downloadUrl = updateInfo.getString("download_url");
		
		String updateStatusStr = updateInfo.getString("update_status");
		updateStatus = parseInt(updateStatusStr);
		}
}


}
