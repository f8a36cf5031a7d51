/*
 * Holds one withdrawal progress row and builds the list from JSON. JSONArrayToList keeps array
 * order and skips non-object elements. It reads each key with the opt getters, so missing text
 * becomes an empty string and a missing status 0.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现进度 row. Amount and times are shown as sent.
 */
public class WithdrawRate {
	private String bankName;
	private String tailNum;
	/**
	 * Kept as a string: optString copies a numeric JSON amount as its text, e.g. 100.5 becomes
	 * "100.5".
	 */
	private String amount;
	private int status; //1 成功 2 失败 其他 处理中
	private String createTime;
	private String successTime;
	private String overTime;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getTailNum() {
		return tailNum;
	}

	public void setTailNum(String tailNum) {
		this.tailNum = tailNum;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSuccessTime() {
		return successTime;
	}

	public void setSuccessTime(String successTime) {
		this.successTime = successTime;
	}

	public String getOverTime() {
		return overTime;
	}

	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}

	/**
	 * A null array gives an empty list.
	 */
	public static List<WithdrawRate> JSONArrayToList(JSONArray array) {
		List<WithdrawRate> list = new ArrayList<WithdrawRate>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			// Skipped elements make the list shorter than the array.
			if (object == null) {
				continue;
			}
			WithdrawRate bean = new WithdrawRate();
			bean.setBankName(object.optString("bankName"));
			bean.setTailNum(object.optString("tailNum"));
			bean.setAmount(object.optString("amount"));
			// A missing status gives 0, which falls under the last case of the status note:
			// neither 1 nor 2.
			bean.setStatus(object.optInt("status"));
			bean.setCreateTime(object.optString("createTime"));
			bean.setSuccessTime(object.optString("successTime"));
			bean.setOverTime(object.optString("overTime"));
			list.add(bean);
		}
		return list;
	}
}
