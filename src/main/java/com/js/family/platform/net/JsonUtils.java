/*
 * Checks whether a JSON field holds an array, so parsers can skip fields the server sends as a
 * string instead; it returns a result and does not throw.
 */
package com.js.family.platform.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	
	 /**
	 * 判断json某个字段相应的属性值是否不是一个数组
	 * @param jsonObject
	 * @param fieldName
	 * @return  当值为数组时为false，字段不存在或为其他类型时为true；
	 */
	public static Boolean isNotArrayField (JSONObject jsonObject,String fieldName){
		 try {
			if (!jsonObject.has(fieldName)) {
				return true;
			}else {
				Object value = jsonObject.get(fieldName);
				if (value instanceof java.lang.String) {
					return true;
				}
				// Any other value type, such as a number, a nested object or JSON null, falls
				// through to the final true.
				if (value instanceof org.json.JSONArray) {
					return false;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

}
