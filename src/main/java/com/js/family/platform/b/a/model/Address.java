package com.js.family.platform.b.a.model;

import java.io.Serializable;

/**
 * One child of the login reply: province holds the server token, city the server key, district the server url, street the child id, detail the name and floor the status (1 = default child).
 */
public class Address implements Serializable {

	private String province;
	private String city;
	private String district;
	private String street;
	private String detail;
	private int floor;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

}
