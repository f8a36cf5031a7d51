/*
 * Holds one rate coupon read from JSON; fromJsonArray maps each array element through fromJson
 * into a new list. fromJson copies most fields from keys of the same name. It builds description
 * from the key descript plus a trailing colon and does not set used.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateCoupon {
	private int id;
	private int userId;
	private double rate;
	private int source;
	private String description;
	private long createTime;
	private long useTime; //使用时间
	private long expireTime; //过期时间 
	private int type; //券类型
	private int days; //固定天数
	private int status;
	/**
	 * Not read by fromJson, so parsed coupons keep 0 until setUsed is called.
	 */
	private int used;
	
	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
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
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getUseTime() {
		return useTime;
	}
	public void setUseTime(long useTime) {
		this.useTime = useTime;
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
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * A null array gives an empty list instead of an error. A non-object element still makes
	 * fromJson throw, because it then receives null.
	 */
	public static List<RateCoupon> fromJsonArray(JSONArray jsonArray) {
		List<RateCoupon> rateCoupons = new ArrayList<RateCoupon>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				rateCoupons.add(RateCoupon.fromJson(jsonObj));
			}
		}
		return rateCoupons;
	}
	
	/**
	 * Nothing here catches exceptions, so a null jsonObj throws to the caller.
	 */
	public static RateCoupon fromJson(JSONObject jsonObj) {
		RateCoupon rateCoupon = new RateCoupon();
		rateCoupon.setId(jsonObj.optInt("id"));
		rateCoupon.setUserId(jsonObj.optInt("userId"));
		// optDouble leaves rate as NaN when the key is missing; the int and long keys fall back to
		// 0.
		rateCoupon.setRate(jsonObj.optDouble("rate"));
		rateCoupon.setSource(jsonObj.optInt("source"));
		// Appends a full-width colon, so a descript value Bonus becomes Bonus： and a missing key
		// leaves only the colon.
		rateCoupon.setDescription(jsonObj.optString("descript") + "：");
		rateCoupon.setCreateTime(jsonObj.optLong("createTime"));
		rateCoupon.setUseTime(jsonObj.optLong("useTime"));
		rateCoupon.setExpireTime(jsonObj.optLong("expireTime"));
		rateCoupon.setType(jsonObj.optInt("type"));
		rateCoupon.setDays(jsonObj.optInt("days"));
		rateCoupon.setStatus(jsonObj.optInt("status"));
		return rateCoupon;
	}
	
	
}
