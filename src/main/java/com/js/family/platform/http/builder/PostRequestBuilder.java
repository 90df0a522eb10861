/*
 * Accumulates a URL, form fields and file parts. build hands copies of both collections to
 * RequestCall, so later changes to the builder do not alter a call that is already built.
 */
package com.js.family.platform.http.builder;

import com.js.family.platform.http.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a form POST; with files added it becomes multipart/form-data.
 */
public class PostRequestBuilder {

	/** One file part of a multipart body. */
	public static class FilePart {
		public final String name;
		public final String fileName;
		public final File file;

		public FilePart(String name, String fileName, File file) {
			this.name = name;
			this.fileName = fileName;
			this.file = file;
		}
	}

	private String url;
	/**
	 * LinkedHashMap keeps insertion order, so fields are sent in the order they were added. A
	 * repeated key keeps its first position but takes the later value.
	 */
	private final Map<String, String> params = new LinkedHashMap<>();
	private final List<FilePart> files = new ArrayList<>();

	public PostRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostRequestBuilder params(Map<String, String> params) {
		this.params.putAll(params);
		return this;
	}

	public PostRequestBuilder addFile(String name, String fileName, File file) {
		files.add(new FilePart(name, fileName, file));
		return this;
	}

	public RequestCall build() {
		return new RequestCall("POST", url, new LinkedHashMap<>(params), new ArrayList<>(files));
	}
}
