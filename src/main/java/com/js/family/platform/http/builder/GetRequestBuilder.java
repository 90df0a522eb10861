/*
 * Collects a URL and turns it into a GET RequestCall with no parameters and no files.
 */
package com.js.family.platform.http.builder;

import com.js.family.platform.http.request.RequestCall;

/**
 * Builds a GET request.
 */
public class GetRequestBuilder {

	private String url;

	public GetRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public RequestCall build() {
		return new RequestCall("GET", url, null, null);
	}
}
