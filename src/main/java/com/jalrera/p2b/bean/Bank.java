/*
 * Holds one bank record with its transfer limits and branch data, filled from org.json objects.
 * The list converter calls the single-object converter for each element. Limits are kept as
 * strings exactly as received.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bank {
	private int id;
	private String name;
	private String singleMax;
	private String singleMin;
	private String dailyMax;
	private String firstMax;
	private String code;
	private String branch;
	private String city;
	private int accountType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSingleMax() {
		return singleMax;
	}

	public void setSingleMax(String singleMax) {
		this.singleMax = singleMax;
	}

	public String getSingleMin() {
		return singleMin;
	}

	public void setSingleMin(String singleMin) {
		this.singleMin = singleMin;
	}

	public String getDailyMax() {
		return dailyMax;
	}

	public void setDailyMax(String dailyMax) {
		this.dailyMax = dailyMax;
	}

	public String getFirstMax() {
		return firstMax;
	}

	public void setFirstMax(String firstMax) {
		this.firstMax = firstMax;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	/**
	 * If array is null, the exception is caught and an empty list comes back. An exception partway
	 * through returns the elements parsed so far. A non-object element yields null from
	 * optJSONObject, and JSONObjectToBank turns that into a null entry in the list.
	 */
	public static List<Bank> JSONArrayToBankList(JSONArray array) {
		List<Bank> list = new ArrayList<Bank>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				Bank bean = Bank.JSONObjectToBank(object);
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Missing int fields become 0 and missing strings become "" through the opt getters. Only a
	 * null object reaches the catch, which returns null.
	 */
	public static Bank JSONObjectToBank(JSONObject object) {
		Bank bank = null;
		try {
			bank = new Bank();
			bank.setId(object.optInt("id"));
			bank.setName(object.optString("name"));
			bank.setSingleMax(object.optString("singleMax"));
			bank.setSingleMin(object.optString("singleMin"));
			bank.setDailyMax(object.optString("dailyMax"));
			bank.setFirstMax(object.optString("firstMax"));
			bank.setCode(object.optString("code"));
			bank.setBranch(object.optString("branch"));
			bank.setCity(object.optString("city"));
			bank.setAccountType(object.optInt("accountType"));

		} catch (Exception e) {
			e.printStackTrace();
			bank = null;
		}
		return bank;
	}
}
