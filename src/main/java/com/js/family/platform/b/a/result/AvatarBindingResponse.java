/*
 * Wraps a reply with no payload of interest; BaseResponse alone parses the msgcode and keeps
 * either the error message or the raw success reply.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;

import org.json.JSONException;

/**
 * 简单的返回结果，无特殊处理的请求
 */
public class AvatarBindingResponse extends BaseResponse {
	public AvatarBindingResponse(String response , Context context) throws JSONException {
		super(response , context);
		if( resultCode != 1001 ){
			
		}
	}
}
