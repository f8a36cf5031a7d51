/*
 * Holds one record's amounts, rate, day counts, title, int flag, progress value and URL, and
 * builds it from a JSON object whose keys match the field names. Values are read with org.json's
 * opt getters, so absent or mistyped keys fall back to defaults rather than throwing.
 */
package com.jalrera.p2b.bean;

import org.json.JSONObject;

public class RegularDetail {
	private double totalAmount;
	private double annualized;
	private int dayDiff;
	private int limitDays;
	private String title;
	private int isIvest;
	private double rateofprogress;
	private String url;
	private double surplusAmount;

	public double getSurplusAmount() {
		return surplusAmount;
	}

	public void setSurplusAmount(double surplusAmount) {
		this.surplusAmount = surplusAmount;
	}

	public double getAnnualized() {
		return annualized;
	}

	public void setAnnualized(double annualized) {
		this.annualized = annualized;
	}

	public int getLimitDays() {
		return limitDays;
	}

	public void setLimitDays(int limitDays) {
		this.limitDays = limitDays;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsIvest() {
		return isIvest;
	}

	public void setIsIvest(int isIvest) {
		this.isIvest = isIvest;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getDayDiff() {
		return dayDiff;
	}

	public void setDayDiff(int dayDiff) {
		this.dayDiff = dayDiff;
	}

	public double getRateofprogress() {
		return rateofprogress;
	}

	public void setRateofprogress(double rateofprogress) {
		this.rateofprogress = rateofprogress;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Missing or non-numeric keys give NaN for the double fields, 0 for the int fields and "" for
	 * the string fields. A null json throws NullPointerException at the first optDouble, which is
	 * caught here, so the method then returns null instead of a bean.
	 */
	public static RegularDetail JSONObjectToRegular(JSONObject json) {
		try {
			RegularDetail bean = new RegularDetail();
			bean.setTotalAmount(json.optDouble("totalAmount"));
			bean.setAnnualized(json.optDouble("annualized"));
			bean.setDayDiff(json.optInt("dayDiff"));
			bean.setLimitDays(json.optInt("limitDays"));
			bean.setTitle(json.optString("title"));
			bean.setIsIvest(json.optInt("isIvest"));
			bean.setRateofprogress(json.optDouble("rateofprogress"));
			bean.setUrl(json.optString("url"));
			bean.setSurplusAmount(json.optDouble("surplusAmount"));
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
