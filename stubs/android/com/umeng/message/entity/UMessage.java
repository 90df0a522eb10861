/*
 * A plain stand-in for Umeng push (com.umeng.message): only the members the app calls, working on
 * the device alone (no Umeng servers).
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A push message; the app reads its "extra" object ({key:value,...}) as a map.
 */
public class UMessage {

	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) throws JSONException {
		JSONObject ext = json.optJSONObject("extra");
		if (ext != null) {
			Iterator<String> keys = ext.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ext.getString(key));
			}
		}
	}
}
