/*
 * A plain stand-in for Umeng push (com.umeng.message): only the members the app calls, working on
 * the device alone (no Umeng servers).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onSuccess(String deviceToken);

	void onFailure(String errCode, String errDesc);
}
