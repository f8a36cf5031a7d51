/*
 * Carries the user, order and payment-channel values that fromJson reads from one JSON object,
 * with a getter and setter for each. fromJson copies every field from a key of the same name. If
 * anything throws, it prints the stack trace and returns null. toString lists all ten fields on
 * one line.
 */
package com.jalrera.p2b.bean;

import org.json.JSONObject;

public class PayUserCard {
	private String orderDate;
	private int userId;
	private String trueName;
	private String identityCard;
	private long userRegisterTime;
	private String orderno;
	
	private int tunnel; //通道
	private String merchantNo; //商户号
	private String md5key;
	private String notifyUrl;
	
	
	public String getIdentityCard() {
		return identityCard;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getUserRegisterTime() {
		return userRegisterTime;
	}

	public void setUserRegisterTime(long userRegisterTime) {
		this.userRegisterTime = userRegisterTime;
	}
	
	public int getTunnel() {
		return tunnel;
	}

	public void setTunnel(int tunnel) {
		this.tunnel = tunnel;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getMd5key() {
		return md5key;
	}

	public void setMd5key(String md5key) {
		this.md5key = md5key;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * A null json makes the first optInt call throw, and the catch then replaces the partly built
	 * object with null.
	 */
	public static PayUserCard fromJson(JSONObject json) {
		PayUserCard payUserCard = null;
		try {
			payUserCard = new PayUserCard();
			// Uses -1 as the fallback, so a missing or non-numeric tunnel differs from a real
			// tunnel value of 0. The other int and long keys fall back to 0.
			payUserCard.setTunnel(json.optInt("tunnel", -1));
			// Missing string keys become empty strings rather than null.
			payUserCard.setMerchantNo(json.optString("merchantNo"));
			payUserCard.setMd5key(json.optString("md5key"));
			payUserCard.setNotifyUrl(json.optString("notifyUrl"));
			payUserCard.setIdentityCard(json.optString("identityCard"));
			payUserCard.setOrderDate(json.optString("orderDate"));
			payUserCard.setOrderno(json.optString("orderno"));
			payUserCard.setTrueName(json.optString("trueName"));
			payUserCard.setUserId(json.optInt("userId"));
			payUserCard.setUserRegisterTime(json.optLong("userRegisterTime"));
		} catch (Exception e) {
			e.printStackTrace();
			payUserCard = null;
		}
		return payUserCard;
	}

	/**
	 * Built by string concatenation in field declaration order, so a null string field prints as
	 * the word null.
	 */
	@Override
	public String toString() {
		return "PayUserCard [orderDate=" + orderDate + ", userId=" + userId
				+ ", trueName=" + trueName + ", identityCard=" + identityCard
				+ ", userRegisterTime=" + userRegisterTime + ", orderno="
				+ orderno + ", tunnel=" + tunnel + ", merchantNo="
				+ merchantNo + ", md5key=" + md5key + ", notifyUrl="
				+ notifyUrl + "]";
	}

}
