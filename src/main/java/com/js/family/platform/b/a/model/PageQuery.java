package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One preview (prepare) file of a homework report, in the slots its parser fills: page holds file_type, pageSize has_questions (0/1), keyword file_path, orderBy file_size, filter work_title, reason work_score (0-1), total approve_status (0/1), count is_commit (0/1) and cursor prepare_id.
 */
public class PageQuery implements Serializable {

	private int page;
	private int pageSize;
	private String keyword;
	private String orderBy;
	private String filter;
	private String reason;
	private int total;
	private int count;
	private String cursor;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

}
