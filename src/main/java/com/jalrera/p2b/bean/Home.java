/*
 * Home screen data parsed from one server JSON object: hints, banners, menu icons, project data,
 * product and transaction lists, and the hb image and URL strings. Only hbImg, hbUrl and
 * transactionAmount use default serialization. The nine JSON fields are transient and are written
 * after them, each as its string form or null, in a fixed order that readObject follows exactly.
 * JSONObjectToBean uses opt getters, so a missing key gives null for JSON values and an empty
 * string for strings.
 */
package com.jalrera.p2b.bean;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home implements Serializable {
	private transient JSONArray hintArray; // 提示列表
	private transient JSONArray mBannerList; // banner
	private transient JSONArray mMenuList; // 按钮列表
	private String hbImg; // 红包图片路径
	private String hbUrl; // 红包领取入口的url
	private transient JSONObject mHomeProject; // 项目
	private transient JSONObject project;
	private transient JSONObject maps;
	private transient JSONArray productList;
	private String transactionAmount; //成交总额
	private transient JSONArray transactionList; //成交列表
	private transient JSONObject moveBanner;
	
	
	
	public JSONObject getMoveBanner() {
		return moveBanner;
	}

	public void setMoveBanner(JSONObject moveBanner) {
		this.moveBanner = moveBanner;
	}

	public JSONObject getMaps() {
		return maps;
	}

	public void setMaps(JSONObject maps) {
		this.maps = maps;
	}

	public JSONObject getProject() {
		return project;
	}

	public void setProject(JSONObject project) {
		this.project = project;
	}

	public JSONArray getProductList() {
		return productList;
	}

	public void setProductList(JSONArray productList) {
		this.productList = productList;
	}

	public String getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(String transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public JSONArray getTransactionList() {
		return transactionList;
	}

	public void setTransactionList(JSONArray transactionList) {
		this.transactionList = transactionList;
	}

	public JSONArray getmBannerList() {
		return mBannerList;
	}

	public void setmBannerList(JSONArray mBannerList) {
		this.mBannerList = mBannerList;
	}

	public JSONArray getHintArray() {
		return hintArray;
	}

	public void setHintArray(JSONArray hintArray) {
		this.hintArray = hintArray;
	}

	public JSONArray getmMenuList() {
		return mMenuList;
	}

	public void setmMenuList(JSONArray mMenuList) {
		this.mMenuList = mMenuList;
	}

	public String getHbImg() {
		return hbImg;
	}

	public void setHbImg(String hbImg) {
		this.hbImg = hbImg;
	}

	public String getHbUrl() {
		return hbUrl;
	}

	public void setHbUrl(String hbUrl) {
		this.hbUrl = hbUrl;
	}

	public JSONObject getmHomeProject() {
		return mHomeProject;
	}

	public void setmHomeProject(JSONObject mHomeProject) {
		this.mHomeProject = mHomeProject;
	}

	/**
	 * The nine writes must match the reads in readObject one for one. A new JSON field must be
	 * added at the same position in both methods.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(jsonToString(hintArray));
		out.writeObject(jsonToString(mBannerList));
		out.writeObject(jsonToString(mMenuList));
		out.writeObject(jsonToString(mHomeProject));
		out.writeObject(jsonToString(project));
		out.writeObject(jsonToString(maps));
		out.writeObject(jsonToString(productList));
		out.writeObject(jsonToString(transactionList));
		out.writeObject(jsonToString(moveBanner));
	}

	/**
	 * Reads the nine values in write order. Malformed JSON text is rethrown as
	 * InvalidObjectException, which fails the whole Home.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			hintArray = toJSONArray(in.readObject());
			mBannerList = toJSONArray(in.readObject());
			mMenuList = toJSONArray(in.readObject());
			mHomeProject = toJSONObject(in.readObject());
			project = toJSONObject(in.readObject());
			maps = toJSONObject(in.readObject());
			productList = toJSONArray(in.readObject());
			transactionList = toJSONArray(in.readObject());
			moveBanner = toJSONObject(in.readObject());
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}

	private static String jsonToString(Object json) {
		return json == null ? null : json.toString();
	}

	/**
	 * Expects only a String or null, which is what jsonToString writes.
	 */
	private static JSONArray toJSONArray(Object text) throws JSONException {
		return text == null ? null : new JSONArray((String) text);
	}

	private static JSONObject toJSONObject(Object text) throws JSONException {
		return text == null ? null : new JSONObject((String) text);
	}

	/**
	 * mHomeProject is not set by this method, so it stays null unless a caller sets it.
	 */
	public static Home JSONObjectToBean(JSONObject jsonObject) throws Exception {
		Home home = new Home();
		home.setHintArray(jsonObject.optJSONArray("hint"));
		home.setmBannerList(jsonObject.optJSONArray("banners"));
		home.setmMenuList(jsonObject.optJSONArray("icons"));
		home.setHbUrl(jsonObject.optString("hbUrl"));
		home.setHbImg(jsonObject.optString("hbImg"));
		// These four fields stay null when their key is missing or holds JSON null.
		if (!jsonObject.isNull("project")){
			home.setProject(jsonObject.optJSONObject("project"));
		}
		
		if (!jsonObject.isNull("productList")){
			home.setProductList(jsonObject.optJSONArray("productList"));
		}
		
		if (!jsonObject.isNull("maps")){
			home.setMaps(jsonObject.optJSONObject("maps"));
		}
		
		if (!jsonObject.isNull("moveBanner")){
			home.setMoveBanner(jsonObject.optJSONObject("moveBanner"));
		}
		
		// transactionAmount is kept as the raw string, and is empty when the key is missing.
		home.setTransactionAmount(jsonObject.optString("transactionAmount"));
		home.setTransactionList(jsonObject.optJSONArray("transactionList"));
		
		return home;
	}
}
