/*
 * Represents one row of a project list. fromJson builds a row from a JSON object, and
 * fromJsonArray builds the list by calling fromJson for each element. Besides the plain fields, a
 * row carries label strings, an optional message array, paging fields, and formatTotalAmount,
 * which shows the total in units of ten thousand. fromJson fills every field except pageIndex,
 * pageSize and pageCount, and fills messageList only when its key holds an array.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectListItem {
	private int id;  
	private double annualized; //利率
	/**
	 * A string here, while ProjectOverview keeps limitDays as an int.
	 */
	private String limitDays; //期限
	private String title;
	private int investorsNum; //投资人数
	private int isIvest; //是否可投资
	private int status; //投资状态
	private double totalAmount; //投资总额
	/**
	 * Parsed with optInt, so a fractional JSON value keeps only its whole part; for example, 99.9
	 * becomes 99.
	 */
	private int leftAmount; //剩余投资总额
	private int dayDiff; //剩余天数
	private String url;
	private double rateOfProgress; //进度
	private double increaseAnnualized; //加息利率
	private int noob;
	
	/**
	 * Label texts copied from keys spelled exactly as the field names, lable_ prefix included; a
	 * missing key gives an empty string.
	 */
	private String lable_residue;
	private String lable_unit;
	private String lable_submit;
	private String lable_rate;
	private String lable_deadline;
	
	public String getLable_residue() {
		return lable_residue;
	}

	public void setLable_residue(String lable_residue) {
		this.lable_residue = lable_residue;
	}

	public String getLable_unit() {
		return lable_unit;
	}

	public void setLable_unit(String lable_unit) {
		this.lable_unit = lable_unit;
	}

	public String getLable_submit() {
		return lable_submit;
	}

	public void setLable_submit(String lable_submit) {
		this.lable_submit = lable_submit;
	}

	public String getLable_rate() {
		return lable_rate;
	}

	public void setLable_rate(String lable_rate) {
		this.lable_rate = lable_rate;
	}

	public String getLable_deadline() {
		return lable_deadline;
	}

	public void setLable_deadline(String lable_deadline) {
		this.lable_deadline = lable_deadline;
	}

	/**
	 * Stays null when the JSON has no messageList array.
	 */
	private String[] messageList;
	
	/**
	 * A null array throws at once and yields an empty list. Rows that fromJson fails to parse are
	 * added as null entries.
	 */
	public static List<ProjectListItem> fromJsonArray(JSONArray pjson) {
		List<ProjectListItem> projects = new ArrayList<ProjectListItem>();
		try {
			for (int i = 0; i < pjson.length(); i++) {
				projects.add(fromJson(pjson.optJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return projects;
	}
	
	/**
	 * Returns null for a null argument or any exception, never a partly filled row.
	 */
	public  static ProjectListItem fromJson(JSONObject pjson) {
		ProjectListItem item = null;
		try {
			item = new ProjectListItem();
			item.setId(pjson.optInt("id"));
			item.setAnnualized(pjson.optDouble("annualized"));
			item.setLimitDays(pjson.optString("limitDays"));
			item.setTitle(pjson.optString("title"));
			item.setInvestorsNum(pjson.optInt("investorsNum"));
			item.setIsIvest(pjson.optInt("isIvest"));
			item.setStatus(pjson.optInt("status"));
			// optDouble selects the setTotalAmount(double) overload, so 1234.56 keeps its fraction.
			// Both overloads write the same field.
			item.setTotalAmount(pjson.optDouble("totalAmount", 0));
			item.setLeftAmount(pjson.optInt("leftAmount"));
			item.setDayDiff(pjson.optInt("dayDiff"));
			item.setUrl(pjson.optString("url"));
			// Reads the all-lowercase key rateofprogress, not rateOfProgress; a missing key leaves
			// NaN.
			item.setRateOfProgress(pjson.optDouble("rateofprogress"));
			item.setIncreaseAnnualized(pjson.optDouble("increaseAnnualized"));
			item.setNoob(pjson.optInt("noob"));
			// optJSONArray returns null when the key is missing or not an array; the block is then
			// skipped, and messageList stays null.
			JSONArray jsonarr = pjson.optJSONArray("messageList");
			if (jsonarr != null) {
				String[] msgs = new String[jsonarr.length()];
				// One message per array entry, so msgs always has the same length as the JSON
				// array; optString turns number or boolean entries into their text.
				for (int i = 0; i < jsonarr.length(); i++) {
					msgs[i] = jsonarr.optString(i);
				}
				item.setMessageList(msgs);
			}
			
			// surplusAmount becomes NaN when the key is missing, since it is read with optDouble.
			item.setSurplusAmount(pjson.optDouble("surplusAmount"));
			
			item.setLable_residue(pjson.optString("lable_residue"));
			item.setLable_unit(pjson.optString("lable_unit"));
			item.setLable_submit(pjson.optString("lable_submit"));
			item.setLable_rate(pjson.optString("lable_rate"));
			item.setLable_deadline(pjson.optString("lable_deadline"));
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * Never set by fromJson; these change only through their setters.
	 */
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	
	public void setTotalAmount(double d){
		totalAmount = d;
	}
	
	private double surplusAmount;

	public double getSurplusAmount() {
		return surplusAmount;
	}

	public void setSurplusAmount(double surplusAmount) {
		this.surplusAmount = surplusAmount;
	}

	public double getIncreaseAnnualized() {
		return increaseAnnualized;
	}

	public void setIncreaseAnnualized(double increaseAnnualized) {
		this.increaseAnnualized = increaseAnnualized;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getAnnualized() {
		return annualized;
	}
	public void setAnnualized(double annualized) {
		this.annualized = annualized;
	}
	public String getLimitDays() {
		return limitDays;
	}
	public void setLimitDays(String limitDays) {
		this.limitDays = limitDays;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getInvestorsNum() {
		return investorsNum;
	}
	public void setInvestorsNum(int investorsNum) {
		this.investorsNum = investorsNum;
	}
	public int getIsIvest() {
		return isIvest;
	}
	public void setIsIvest(int isIvest) {
		this.isIvest = isIvest;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	
	/**
	 * Divides by 10000 and appends 万 (ten thousand), using Java's default double-to-text
	 * conversion with no rounding. For example, 50000 gives 5.0万, 25000 gives 2.5万, and a NaN
	 * total gives NaN万.
	 */
	public String formatTotalAmount(){
		return totalAmount/10000 + "万";
	}
	
	/**
	 * Widens the int to double and writes the same field as the double overload.
	 */
	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}
	public int  getLeftAmount() {
		return leftAmount;
	}
	public void setLeftAmount(int leftAmount) {
		this.leftAmount = leftAmount;
	}
	public int getDayDiff() {
		return dayDiff;
	}
	public void setDayDiff(int dayDiff) {
		this.dayDiff = dayDiff;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public double getRateOfProgress() {
		return rateOfProgress;
	}
	public void setRateOfProgress(double rateOfProgress) {
		this.rateOfProgress = rateOfProgress;
	}
	public int getNoob() {
		return noob;
	}

	public void setNoob(int noob) {
		this.noob = noob;
	}

	public String[] getMessageList() {
		return messageList;
	}

	public void setMessageList(String[] messageList) {
		this.messageList = messageList;
	}
}
