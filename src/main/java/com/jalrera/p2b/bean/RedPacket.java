/*
 * Holds one red packet and builds the packet list from JSON. jsonArrayToList walks the array in
 * order and skips non-object elements. It fills each packet with the opt getters, so absent keys
 * give 0 or empty strings. state is never read from the JSON.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包 (hongbao lists: rateCoupon[] / list[]). state is client-only: 1 = selected in the picker.
 */
public class RedPacket {
	private int id;
	/**
	 * Whole units as an int; optInt truncates a fractional JSON value, e.g. 5.9 becomes 5.
	 */
	private int amount;
	private String descript;
	private String remind;
	private int isUse; //1 可用
	/**
	 * jsonArrayToList leaves this at 0; only client code sets it.
	 */
	private int state;
	private String sendTime;
	private String useTime;
	private String expireTime;
	private String prompt;
	private String residual;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getResidual() {
		return residual;
	}

	public void setResidual(String residual) {
		this.residual = residual;
	}

	/**
	 * A null array gives an empty list. Every packet starts unselected (state 0).
	 */
	public static List<RedPacket> jsonArrayToList(JSONArray array) {
		List<RedPacket> list = new ArrayList<RedPacket>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			// A fresh object per element, so a selection from an earlier load never carries over.
			RedPacket bean = new RedPacket();
			bean.setId(object.optInt("id"));
			bean.setAmount(object.optInt("amount"));
			bean.setDescript(object.optString("descript"));
			bean.setRemind(object.optString("remind"));
			bean.setIsUse(object.optInt("isUse"));
			bean.setSendTime(object.optString("sendTime"));
			bean.setUseTime(object.optString("useTime"));
			bean.setExpireTime(object.optString("expireTime"));
			bean.setPrompt(object.optString("prompt"));
			bean.setResidual(object.optString("residual"));
			list.add(bean);
		}
		return list;
	}
}
