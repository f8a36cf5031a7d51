/*
 * Holds one transferred-bond record and converts it from server JSON. jsonObjectToBond copies each
 * field with opt getters, so a missing double becomes NaN and a missing int becomes 0. A missing
 * or literal "null" title is stored as an empty string. jsonArrayToBondList converts each element
 * and drops any that fail.
 */
package com.jalrera.p2b.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bond implements Serializable {
	/**
	 * 债券ID
	 */
	private int id;
	/**
	 * 债权转让记录投资ID
	 */
	private int investmentId;
	/**
	 * 投资标项目ID
	 */
	private int projectId;
	/**
	 * 购买金额
	 */
	private double amount;
	/**
	 * 年化收益率
	 */
	private double annualized;
	/**
	 * 转让时间
	 */
	private String time;
	/**
	 * 投资标项目标题
	 */
	private String title;
	/**
	 * 距离投资满标天数
	 */
	private int dayDiff;

	/**
	 * 债权转让放款金额
	 */
	private double advance;
	/**
	 * Filled from "increaseAnnualized"; if the key is missing the value is NaN, not 0.
	 */
	private double increaseAnnualized;
	
	private int isIvest;
	
	
	
	public int getIsIvest() {
		return isIvest;
	}

	public void setIsIvest(int isIvest) {
		this.isIvest = isIvest;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getAnnualized() {
		return annualized;
	}

	public void setAnnualized(double annualized) {
		this.annualized = annualized;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getInvestmentId() {
		return investmentId;
	}

	public void setInvestmentId(int investmentId) {
		this.investmentId = investmentId;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public int getDayDiff() {
		return dayDiff;
	}

	public void setDayDiff(int dayDiff) {
		this.dayDiff = dayDiff;
	}

	public double getAdvance() {
		return advance;
	}

	public void setAdvance(double advance) {
		this.advance = advance;
	}

	public double getIncreaseAnnualized() {
		return increaseAnnualized;
	}

	public void setIncreaseAnnualized(double increaseAnnualized) {
		this.increaseAnnualized = increaseAnnualized;
	}

	public static Bond jsonObjectToBond(JSONObject jsonObject) {
		Bond bond = null;
		try {
			bond = new Bond();
			bond.setAdvance(jsonObject.optDouble("advance"));
			bond.setAmount(jsonObject.optDouble("amount"));
			bond.setAnnualized(jsonObject.optDouble("annualized"));
			bond.setDayDiff(jsonObject.optInt("dayDiff"));
			bond.setInvestmentId(jsonObject.optInt("investmentId"));
			bond.setProjectId(jsonObject.optInt("projectId"));
			bond.setTime(jsonObject.optString("time"));
			bond.setIsIvest(jsonObject.optInt("isIvest"));
			// optString gives "" for a missing key and may give the text "null" for a JSON null,
			// so both are stored as an empty title.
			if (jsonObject.optString("title") != null && !TextUtils.isEmpty(jsonObject.optString("title")) && !jsonObject.optString("title").equals("null")) {
				bond.setTitle(jsonObject.optString("title"));
			} else {
				bond.setTitle("");
			}
			bond.setId(jsonObject.optInt("id"));
			bond.setIncreaseAnnualized(jsonObject.optDouble("increaseAnnualized"));
		} catch (Exception e) {
			// A null jsonObject throws at the first opt call, so null is returned instead of a
			// half-built bond.
			e.printStackTrace();
			bond = null;
		}
		return bond;
	}

	/**
	 * A null jsonArray throws before the loop. Elements that fail are skipped, so three elements
	 * with one non-object give two bonds.
	 */
	public static List<Bond> jsonArrayToBondList(JSONArray jsonArray) {
		List<Bond> list = new ArrayList<Bond>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Bond bond = jsonObjectToBond(jsonArray.optJSONObject(i));
			if (bond != null) {
				list.add(bond);
			}
		}
		return list;
	}

}
