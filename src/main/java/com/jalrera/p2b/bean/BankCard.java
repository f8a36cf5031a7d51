/*
 * Holds one bank card record read from server JSON, with bank, card, withdrawal and channel fields
 * plus two JSON arrays. The static converters copy fields with opt getters, so a missing key
 * becomes 0 or an empty string instead of an error. org.json arrays are not Serializable, so both
 * arrays are transient and are written by hand as strings after the default fields. readObject
 * reads them back in the same order.
 */
package com.jalrera.p2b.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCard implements Serializable {
	
	private String tailNum;
	
	private int bankId;
	
	private String bankName;
	
	private String cardNumber;
	
	private int id;
	
	private int needMore;
	
	private int withdrawTime;
	
	private int tunnel;
	
	public static final int LianLian = 1;
	
	public static final int BAOFU = 4;
	
	public static final int Sina = 3;
	
	public static final int FUYOU = 4;
	
	public static final int YiBao = 0;
	
	/**
	 * Filled from the "hint" key. It is transient and crosses serialization only as the string
	 * that writeObject writes.
	 */
	private transient JSONArray array;
	
	private transient JSONArray typeList;

	private String placeholder;
	
	private int haveWithdrawCoupon;

	public int getHaveWithdrawCoupon() {
		return haveWithdrawCoupon;
	}

	public void setHaveWithdrawCoupon(int haveWithdrawCoupon) {
		this.haveWithdrawCoupon = haveWithdrawCoupon;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public JSONArray getTypeList() {
		return typeList;
	}

	public void setTypeList(JSONArray typeList) {
		this.typeList = typeList;
	}

	public String getTailNum() {
		return tailNum;
	}

	public void setTailNum(String tailNum) {
		this.tailNum = tailNum;
	}

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int getId() {
		return id;
	}

	public JSONArray getArray() {
		return array;
	}

	public void setArray(JSONArray array) {
		this.array = array;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getNeedMore() {
		return needMore;
	}

	public void setNeedMore(int needMore) {
		this.needMore = needMore;
	}

	public int getTunnel() {
		return tunnel;
	}

	public void setTunnel(int tunnel) {
		this.tunnel = tunnel;
	}

	public int getWithdrawTime() {
		return withdrawTime;
	}

	public void setWithdrawTime(int withdrawTime) {
		this.withdrawTime = withdrawTime;
	}

	/**
	 * A null array throws inside the try and yields an empty list. An element that is not an
	 * object reaches jsonObjectToBankCard as null, whose failure adds a null entry, so the list
	 * can contain null cards.
	 */
	public static List<BankCard> jsonArrayToList(JSONArray array) {
		List<BankCard> list = new ArrayList<BankCard>();
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(jsonObjectToBankCard(array.optJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * An exception while copying fields makes the result null rather than a partly filled card.
	 */
	public static BankCard jsonObjectToBankCard(JSONObject jsonObject) {
		BankCard bean = new BankCard();
		try {
			bean.setBankId(jsonObject.optInt("bankId"));
			bean.setBankName(jsonObject.optString("bankName"));
			bean.setCardNumber(jsonObject.optString("cardNumber"));
			bean.setId(jsonObject.optInt("id"));
			bean.setTunnel(jsonObject.optInt("tunnel"));
			bean.setTailNum(jsonObject.optString("tailNum"));
			bean.setNeedMore(jsonObject.optInt("needMore"));
			bean.setArray(jsonObject.optJSONArray("hint"));
			bean.setWithdrawTime(jsonObject.optInt("withdrawTime"));
			bean.setTypeList(jsonObject.optJSONArray("typeList"));
			bean.setPlaceholder(jsonObject.optString("placeholder"));
			bean.setHaveWithdrawCoupon(jsonObject.optInt("haveWithdrawCoupon"));
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * The two strings go after the default fields in this exact order, because readObject reads
	 * them back in the same sequence. An absent array is written as null.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(array == null ? null : array.toString());
		out.writeObject(typeList == null ? null : typeList.toString());
	}

	/**
	 * Text that does not parse as JSON is rethrown as IOException, so reading the whole card
	 * fails.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String a = (String) in.readObject();
		String t = (String) in.readObject();
		try {
			array = a == null ? null : new JSONArray(a);
			typeList = t == null ? null : new JSONArray(t);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Only six fields are printed; tunnel, the two arrays, placeholder and the withdrawal fields
	 * are left out.
	 */
	@Override
	public String toString() {
		return "BankCard [tailNum=" + tailNum + ", bankId=" + bankId
				+ ", bankName=" + bankName + ", cardNumber=" + cardNumber
				+ ", id=" + id + ", needMore=" + needMore + "]";
	}
	
}
