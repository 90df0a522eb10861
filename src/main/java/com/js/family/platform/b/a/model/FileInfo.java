package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * A downloadable file: name, type (1 word, 2 ppt, 3 xls, 4 pdf, 5 video, 6 picture, 7 other; -1 unknown), path (its URL) and size (decimal bytes, as text).
 */
public class FileInfo implements Serializable {

	private String name;
	private int type;
	private String path;
	private String size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "FileInfo [name=" + name + ", type=" + type + ", path=" + path + ", size=" + size + "]";
	}
}
