package com.js.family.platform.b.a.config;

/**
 * Debug hook: HttpHelper reports each request URL and its raw reply.
 */
public interface ResultListener {
	void onResult(String url, String result);
}
