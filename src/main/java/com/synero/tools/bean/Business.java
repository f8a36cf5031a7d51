package com.synero.tools.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易记录 (trade list row). Passed to the detail screen under "BEAN", so it stays Serializable.
 */
public class Business implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private double amount;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * time (ms) as "yyyy-MM-dd HH:mm".
	 */
	public String getTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * A null array gives an empty list.
	 */
	public static List<Business> jsonArrayToBusinessList(JSONArray array) {
		List<Business> list = new ArrayList<Business>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			Business bean = new Business();
			bean.setId(object.optInt("id"));
			bean.setType(object.optInt("type"));
			bean.setAmount(object.optDouble("amount", 0));
			bean.setTime(object.optLong("time"));
			list.add(bean);
		}
		return list;
	}
}
