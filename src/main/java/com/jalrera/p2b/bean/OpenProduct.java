/*
 * Holds one open investment product read from JSON; fromJsonArray hands each array element to
 * fromJson. Both parsers catch every exception and print its stack trace instead of passing it on.
 * A failing element therefore becomes a null entry, and a failing array becomes a shorter or empty
 * list.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenProduct {
	private int id;
	private String name; //项目名称
	private double openAmount; //开放的金额
	private double annualizedMin; //最小利率
	private double annualizedMax; //最大利率
	private int outDays;
	/**
	 * Filled from the same outDays key as outDays, so both start equal; the two setters change
	 * them independently.
	 */
	private int outDaysCopy;
	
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
	public double getOpenAmount() {
		return openAmount;
	}
	public void setOpenAmount(double openAmount) {
		this.openAmount = openAmount;
	}
	public double getAnnualizedMin() {
		return annualizedMin;
	}
	public void setAnnualizedMin(double annualizedMin) {
		this.annualizedMin = annualizedMin;
	}
	public double getAnnualizedMax() {
		return annualizedMax;
	}
	public void setAnnualizedMax(double annualizedMax) {
		this.annualizedMax = annualizedMax;
	}
	public int getOutDays() {
		return outDays;
	}
	public void setOutDays(int outDays) {
		this.outDays = outDays;
	}
	public int getOutDaysCopy() {
		return outDaysCopy;
	}
	public void setOutDaysCopy(int outDaysCopy) {
		this.outDaysCopy = outDaysCopy;
	}
	
	/**
	 * Returns whatever was parsed before an exception. For a null array the loop throws at once,
	 * and the result is an empty list. An element that fromJson cannot parse is still added, as
	 * null, so the list can hold null entries.
	 */
	public static List<OpenProduct> fromJsonArray(JSONArray jsonArray) {
		List<OpenProduct> openProducts = new ArrayList<OpenProduct>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				openProducts.add(OpenProduct.fromJson(jsonArray.optJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return openProducts;
	}
	
	/**
	 * A null argument makes the first optInt throw; the catch then returns null rather than a
	 * half-filled object.
	 */
	public static OpenProduct fromJson(JSONObject jsonObj) {
		OpenProduct openProduct = null;
		try {
			openProduct = new OpenProduct();
			openProduct.setId(jsonObj.optInt("id"));
			openProduct.setName(jsonObj.optString("name"));
			// A missing rate or amount key becomes NaN through optDouble, while a missing id or
			// day count becomes 0 through optInt.
			openProduct.setAnnualizedMin(jsonObj.optDouble("annualizedMin"));
			openProduct.setAnnualizedMax(jsonObj.optDouble("annualizedMax"));
			openProduct.setOutDays(jsonObj.optInt("outDays"));
			openProduct.setOpenAmount(jsonObj.optDouble("openAmount"));
			openProduct.setOutDaysCopy(jsonObj.optInt("outDays"));
		} catch (Exception e) {
			e.printStackTrace();
			openProduct = null;
		} 
		return openProduct;
	}
}
