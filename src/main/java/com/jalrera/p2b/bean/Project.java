/*
 * Serializable holder of one project's display data: amounts, progress, bank details, links and a
 * JSON hint array. Besides its accessors, it converts totalAmount and rateofprogress for display.
 * It also customises Java serialization so the JSONArray hint travels as JSON text. writeObject
 * writes the default fields with hint cleared and then the text, and readObject reads them back in
 * that same order.
 */
package com.jalrera.p2b.bean;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class Project implements Serializable {

	private int isLogined;// 1表示已经 登录,=0表示未登录
	private String huoTransferUrl;

	private double totalAmount;// 总金额
	private String rateofprogress;// 投资进度
	private String productUrl;
	private String investUrl;
	private String safeUrl;

	private double annualized;// 年化利率
	private double availableAmount;// 起购金额
	private int investorsNum;// 投资人数
	private String trueName;// 真实姓名
	private int status;// 0已还款 1还款中 2投资中
	private int pages;
	private double leftAmount;// 剩余金额
	private JSONArray hint;
	private String bankName;// 银行名称
	private int bankId;// 银行Id
	private int id;// 项目id
	private String tailNum;// 银行卡末尾4为数字
	private String title;// 项目名称
	private int page;// 当前 页

	@Override
	public String toString() {
		return "Project [annualized=" + annualized + ", availableAmount="
				+ availableAmount + ", investorsNum=" + investorsNum
				+ ", trueName=" + trueName + ", status=" + status + ", pages="
				+ pages + ", leftAmount=" + leftAmount + ", hint=" + hint
				+ ", bankName=" + bankName + ", bankId=" + bankId + ", id="
				+ id + ", tailNum=" + tailNum + ", title=" + title + ", page="
				+ page + ", isLogined=" + isLogined + ", totalAmount="
				+ totalAmount + ", rateofprogress=" + rateofprogress + "]";
	}

	public double getAnnualized() {
		return annualized;
	}

	public void setAnnualized(double annualized) {
		this.annualized = annualized;
	}

	public double getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(double availableAmount) {
		this.availableAmount = availableAmount;
	}

	public int getInvestorsNum() {
		return investorsNum;
	}

	public void setInvestorsNum(int investorsNum) {
		this.investorsNum = investorsNum;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public double getLeftAmount() {
		return leftAmount;
	}

	public void setLeftAmount(double leftAmount) {
		this.leftAmount = leftAmount;
	}

	public JSONArray getHint() {
		return hint;
	}

	public void setHint(JSONArray hint) {
		this.hint = hint;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTailNum() {
		return tailNum;
	}

	public void setTailNum(String tailNum) {
		this.tailNum = tailNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getIsLogined() {
		return isLogined;
	}

	public void setIsLogined(int isLogined) {
		this.isLogined = isLogined;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	/**
	 * Divides by 10000 and casts to int, which truncates toward zero: 125000 gives "12万" and 9999
	 * gives "0万".
	 */
	public String getTotalAmountByString() {
		return (int) (totalAmount / 10000) + "万";
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getRateofprogress() {
		return rateofprogress;
	}

	public void setRateofprogress(String rateofprogress) {
		this.rateofprogress = rateofprogress;
	}

	/**
	 * Parses the stored string on every call, so "35.5" gives 35.5. A null value throws
	 * NullPointerException and a non-numeric one throws NumberFormatException.
	 */
	public double getRateofprogressByDouble() {
		return Double.parseDouble(rateofprogress);
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getInvestUrl() {
		return investUrl;
	}

	public void setInvestUrl(String investUrl) {
		this.investUrl = investUrl;
	}

	public String getSafeUrl() {
		return safeUrl;
	}

	public void setSafeUrl(String safeUrl) {
		this.safeUrl = safeUrl;
	}

	public String getHuoTransferUrl() {
		return huoTransferUrl;
	}

	public void setHuoTransferUrl(String huoTransferUrl) {
		this.huoTransferUrl = huoTransferUrl;
	}

	/**
	 * hint is nulled only for the defaultWriteObject call, so default serialization never has to
	 * handle the JSONArray object. The finally block restores it even when writing throws, which
	 * leaves the live object unchanged.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONArray h = hint;
		hint = null;
		try {
			out.defaultWriteObject();
		} finally {
			hint = h;
		}
		// The hint is written after the default fields as a String or null, and readObject must
		// read it at exactly this position.
		out.writeObject(h == null ? null : h.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		String h;
		// An OptionalDataException here means no object follows the default fields in the stream,
		// so the method returns with hint left null.
		try {
			h = (String) in.readObject();
		} catch (OptionalDataException e) {
			return;
		}
		try {
			// A null string restores a null hint. Malformed JSON text is rethrown as
			// InvalidObjectException carrying the parser's message, so deserialization fails.
			hint = h == null ? null : new JSONArray(h);
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}

}
