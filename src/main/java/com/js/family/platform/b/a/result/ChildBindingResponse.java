/*
 * Parses a reply holding two child lists, binding_list and unconfirmed_list, into two ChildInfo
 * lists. When the base constructor leaves resultCode at 1001, result_data goes first to
 * parseBindingList and then to parseUnconfirmedList. For any other code both lists stay null. The
 * two lists differ in shape: bound entries also carry school, class, status and server URL.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.ChildInfo;

public class ChildBindingResponse extends BaseResponse {

    private ArrayList<ChildInfo> bindingList;
    private ArrayList<ChildInfo> unconfirmedList;

    public ChildBindingResponse(String result, Context context) throws JSONException {
        super(result, context);
        if (this.resultCode == 1001) {
            JSONObject data = parseJson(result);
            JSONObject resultData = data.getJSONObject("result_data");
            parseBindingList(resultData);
            parseUnconfirmedList(resultData);
        }
    }

    private void parseUnconfirmedList(JSONObject resultData) throws JSONException {
        this.unconfirmedList = new ArrayList<ChildInfo>();
        // Unconfirmed entries carry only id, name and avatar; the other ChildInfo fields stay unset.
        // This list is non-null after any 1001 reply.
        if (!JsonUtils.isNotArrayField(resultData, "unconfirmed_list")) {
            JSONArray childArray = resultData.getJSONArray("unconfirmed_list");
            for (int i = 0; i < childArray.length(); i++) {
                JSONObject item = childArray.getJSONObject(i);
                ChildInfo child = new ChildInfo();
                child.setChildId(item.getString("child_id"));
                child.setName(item.getString("child_name"));
                child.setAvatar(item.getString("child_avatar"));
                this.unconfirmedList.add(child);
            }
        }
    }

    private void parseBindingList(JSONObject resultData) throws JSONException {
        // Unlike the unconfirmed list, this list is guarded by has() rather than
        // JsonUtils.isNotArrayField, and bindingList is created only inside that guard. With no
        // binding_list key it stays null even after a 1001 reply, so callers must null-check it.
        if (resultData.has("binding_list")) {
            JSONArray childArray = resultData.getJSONArray("binding_list");
            this.bindingList = new ArrayList<ChildInfo>();
            for (int i = 0; i < childArray.length(); i++) {
                JSONObject item = childArray.getJSONObject(i);
                ChildInfo child = new ChildInfo();
                child.setChildId(item.getString("child_id"));
                child.setName(item.getString("child_name"));
                // Only the bound list trims the avatar string. Unconfirmed avatars are stored as
                // received.
                child.setAvatar(item.getString("child_avatar").trim());
                child.setSchool(item.getString("child_school"));
                child.setClassName(item.getString("child_class"));
                // child_status is a string in the reply and is converted with the inherited
                // parseInt helper.
                child.setStatus(parseInt(item.getString("child_status")));
                child.setServerUrl(item.getString("server_url"));
                this.bindingList.add(child);
            }
        }
    }

    public ArrayList<ChildInfo> getBindingList() {
        return bindingList;
    }

    public ArrayList<ChildInfo> getUnconfirmedList() {
        return unconfirmedList;
    }
}
