/*
 * Holds one rate-boost coupon and builds the coupon list from JSON. JSONArrayToList walks the
 * array in order and skips elements that are not objects. It fills each Coupon through its setters
 * with the opt getters, so absent keys become 0, 0.0 or empty strings.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加息券 (coupon list rateCoupon[]). rate is a fraction; times and days are display strings.
 */
public class Coupon {
	private int id;
	private String title;
	private int status; //0 使用中 1 未使用 2 已使用 3 已失效
	private int type; //1 月加息券 2 日加息券
	/**
	 * A fraction, so 0.02 stands for a 2% boost; it is read back through getRateDouble.
	 */
	private double rate;
	private String startTime;
	private String endTime;
	private String createTime;
	private String expireTime;
	private String days;
	private String prompt;
	/**
	 * Held as an int, while days keeps the text sent by the server.
	 */
	private int leftDays;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the stored fraction unchanged, e.g. 0.015 stays 0.015; any percent formatting
	 * happens elsewhere.
	 */
	public double getRateDouble() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public int getLeftDays() {
		return leftDays;
	}

	public void setLeftDays(int leftDays) {
		this.leftDays = leftDays;
	}

	/**
	 * A null array gives an empty list.
	 */
	public static List<Coupon> JSONArrayToList(JSONArray array) {
		List<Coupon> list = new ArrayList<Coupon>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			// Null, number or string elements are skipped, so the list can be shorter than the
			// array.
			if (object == null) {
				continue;
			}
			Coupon bean = new Coupon();
			bean.setId(object.optInt("id"));
			bean.setTitle(object.optString("title"));
			bean.setStatus(object.optInt("status"));
			bean.setType(object.optInt("type"));
			// The explicit 0 default keeps a missing rate from becoming NaN.
			bean.setRate(object.optDouble("rate", 0));
			bean.setStartTime(object.optString("startTime"));
			bean.setEndTime(object.optString("endTime"));
			bean.setCreateTime(object.optString("createTime"));
			bean.setExpireTime(object.optString("expireTime"));
			bean.setDays(object.optString("days"));
			bean.setPrompt(object.optString("prompt"));
			// Whole days only: optInt truncates a fractional value, e.g. 3.7 gives 3.
			bean.setLeftDays(object.optInt("leftDays"));
			list.add(bean);
		}
		return list;
	}
}
