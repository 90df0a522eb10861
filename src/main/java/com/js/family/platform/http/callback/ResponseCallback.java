package com.js.family.platform.http.callback;

import network.Call;
import network.ResponseHeaders;

/**
 * Receives the outcome of a request on the main thread: onSuccess for every HTTP response (any
 * status, with the body text), onFailure for I/O errors only.
 */
public abstract class ResponseCallback {

	public abstract void onFailure(Call call, Exception e);

	public abstract void onSuccess(String content, ResponseHeaders headers);
}
