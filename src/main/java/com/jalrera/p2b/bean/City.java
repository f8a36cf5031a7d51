/*
 * Holds one city entry: province, city name and code, all as strings with plain getters and
 * setters.
 */
package com.jalrera.p2b.bean;

/**
 * 城市 (from the local "city" asset).
 */
public class City {
	private String province;
	private String city;
	private String code;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
