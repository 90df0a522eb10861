package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One homework of the work list: name holds subject_id, phone subject_name, email creat_time (the list groups by its date), age finish_status (0 not started, 1 partly done, 2 done), level sign_status (0 unsigned, 1 signed), rank end_status (1 past the deadline), address work_title, zipCode work_id and remark work_content.
 */
public class Contact implements Serializable {

	private String name;
	private String phone;
	private String email;
	private int age;
	private int level;
	private int rank;
	private String address;
	private String zipCode;
	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
