/*
 * Holds one coupon record read from JSON as a plain set of fields with getters and setters.
 * fromJsonArray is the only logic: it turns a JSON array into a list of fully filled Coupon2
 * objects. Each field is read from a key with exactly its own name, so a missing key leaves a
 * fallback value instead of raising an error. No value is checked, converted or derived on the way
 * in. Numbers and strings are stored exactly as the JSON supplied them.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupon2 {
	private int id;
	private int userId;
	/**
	 * createTime and the other long time fields keep the raw JSON number; no unit or time zone is
	 * applied here.
	 */
	private long createTime;
	private long expireTime;
	private int type;
	private int activityId;
	private int status;
	private double amount;
	private int leftDays;
	private String title;
	private long beginTime;
	private String condition; //条件
	private long endTime;
	private double income;
	private long invalidTime;
	private int investmentId;
	private double actualIncome;
	
	public double getActualIncome() {
		return actualIncome;
	}

	public void setActualIncome(double actualIncome) {
		this.actualIncome = actualIncome;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public long getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(long invalidTime) {
		this.invalidTime = invalidTime;
	}

	public int getInvestmentId() {
		return investmentId;
	}

	public void setInvestmentId(int investmentId) {
		this.investmentId = investmentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public int getLeftDays() {
		return leftDays;
	}
	public void setLeftDays(int leftDays) {
		this.leftDays = leftDays;
	}
	

	/**
	 * Builds one new Coupon2 per array element, in array order, and returns them in a new list, so
	 * an empty array gives an empty list. The array must not be null, and every element must be a
	 * JSON object. optJSONObject returns null for any other element, and the next optInt call then
	 * throws, because nothing here catches it.
	 */
	public static List<Coupon2> fromJsonArray(JSONArray jsonArray) {
		List<Coupon2> coupons = new ArrayList<Coupon2>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			Coupon2 coupon = new Coupon2();
			// optInt and optLong give 0 for a missing or non-numeric key, so a coupon sent without
			// an id ends up with id 0.
			coupon.setId(jsonObj.optInt("id"));
			coupon.setUserId(jsonObj.optInt("userId"));
			coupon.setCreateTime(jsonObj.optLong("createTime"));
			coupon.setExpireTime(jsonObj.optLong("expireTime"));
			coupon.setType(jsonObj.optInt("type"));
			coupon.setActivityId(jsonObj.optInt("activityId"));
			coupon.setStatus(jsonObj.optInt("status"));
			// optDouble gives NaN, not 0, for a missing key, so amount, income and actualIncome
			// can be NaN, and any comparison against a number is then false.
			coupon.setAmount(jsonObj.optDouble("amount"));
			coupon.setLeftDays(jsonObj.optInt("leftDays"));
			// A missing title or condition key becomes an empty string rather than null.
			coupon.setTitle(jsonObj.optString("title"));
			coupon.setBeginTime(jsonObj.optLong("beginTime"));
			coupon.setCondition(jsonObj.optString("condition"));
			coupon.setEndTime(jsonObj.optLong("endTime"));
			coupon.setIncome(jsonObj.optDouble("income"));
			coupon.setInvalidTime(jsonObj.optLong("invalidTime"));
			coupon.setInvestmentId(jsonObj.optInt("investmentId"));
			coupon.setActualIncome(jsonObj.optDouble("actualIncome"));
			coupons.add(coupon);
		}
		return coupons;
	}

}
