/*
 * Holds one funds or claim record and builds it from server JSON. JSONArrayToAssetsInfoList maps
 * each element, in order, through JSONObjectToAssetsInfo. That reads every key with the lenient
 * opt getters, so a missing key gives an empty string, 0 or NaN instead of an exception.
 */
package com.jalrera.p2b.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金/债权记录. Passed between screens under "BEAN", so it stays Serializable.
 */
public class AssetsInfo implements Serializable {
	/**
	 * Fixed stream version for the serialized copy carried between screens.
	 */
	private static final long serialVersionUID = 1L;
	private String type; //"转入" / "转出"
	private long time;
	private double amount;
	private double balance; //NaN when absent
	private String url;
	private String title;
	private int investID;
	private String downloadUrl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getInvestID() {
		return investID;
	}

	public void setInvestID(int investID) {
		this.investID = investID;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public static List<AssetsInfo> JSONArrayToAssetsInfoList(JSONArray array) {
		List<AssetsInfo> list = new ArrayList<AssetsInfo>();
		// The array must not be null, as length() would throw. A non-object element yields null
		// from optJSONObject, and JSONObjectToAssetsInfo then throws NullPointerException.
		for (int i = 0; i < array.length(); i++) {
			list.add(JSONObjectToAssetsInfo(array.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * A missing balance stays NaN, which the record list hides.
	 */
	public static AssetsInfo JSONObjectToAssetsInfo(JSONObject object) {
		AssetsInfo bean = new AssetsInfo();
		bean.setType(object.optString("type"));
		bean.setTime(object.optLong("time"));
		// The explicit default makes a missing amount 0, unlike balance on the next line.
		bean.setAmount(object.optDouble("amount", 0));
		bean.setBalance(object.optDouble("balance"));
		bean.setUrl(object.optString("url"));
		bean.setTitle(object.optString("title"));
		bean.setInvestID(object.optInt("investID"));
		bean.setDownloadUrl(object.optString("downloadUrl"));
		return bean;
	}
}
