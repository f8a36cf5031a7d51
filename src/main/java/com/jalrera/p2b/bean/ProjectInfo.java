/*
 * Holds the detail of one project as read from a single JSON object: amounts, rates, time and
 * deadline strings, ids and several link strings. fromJson is the only code that fills it. It
 * copies every field from a key spelled like the field, so renaming a field does not change which
 * key is read, but changing a key string does. Any exception while parsing is printed, and the
 * result becomes null.
 */
package com.jalrera.p2b.bean;

import org.json.JSONObject;

public class ProjectInfo {
	
	private double amount; //本期投资的总额
	private String time; //投资时间
	private String name;
	private String title;
	private int investmentId; //投资的id
	private double totalAmount; //项目总额度
	private int dayDiff; //剩余天数
	/**
	 * Kept as the raw JSON string; no date parsing happens here.
	 */
	private String deadline;
	private double advance; //提前
	private double increaseAnnualized;//加息
	/**
	 * A string, unlike the other amounts, so it is copied as text with no numeric parsing.
	 */
	private String increaseAmount;
	private String newProductUrl;
	private double limitAmount;//开放额度
	
	public String getNewProductUrl() {
		return newProductUrl;
	}

	public void setNewProductUrl(String newProductUrl) {
		this.newProductUrl = newProductUrl;
	}

	public double getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(double limitAmount) {
		this.limitAmount = limitAmount;
	}

	public String getIncreaseAmount() {
		return increaseAmount;
	}

	public void setIncreaseAmount(String increaseAmount) {
		this.increaseAmount = increaseAmount;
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

	public String getBorrowUrl() {
		return borrowUrl;
	}

	public void setBorrowUrl(String borrowUrl) {
		this.borrowUrl = borrowUrl;
	}

	/**
	 * These four link fields are declared after their accessors, which Java allows; fromJson fills
	 * all four.
	 */
	private String productUrl;
	private String investUrl;
	private String safeUrl;
	private String borrowUrl;
	
	
	private String update; //是否更新了项目信息
	private double annualized; //利率
	/**
	 * Int copied as is from the canBuy key; a missing key reads as 0.
	 */
	private int canBuy;
	private String downloadUrl;
	/**
	 * Separate from investmentId; each comes from its own key, and neither is derived from the
	 * other.
	 */
	private int projectId;
	private String url;
	public String getUpdate() {
		return update;
	}
	public void setUpdate(String update) {
		this.update = update;
	}
	public double getAnnualized() {
		return annualized;
	}
	public void setAnnualized(double annualized) {
		this.annualized = annualized;
	}
	public int getCanBuy() {
		return canBuy;
	}
	public void setCanBuy(int canBuy) {
		this.canBuy = canBuy;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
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
	
	/**
	 * A null jsonObj makes the first optDouble call throw, so the method returns null rather than
	 * an empty ProjectInfo.
	 */
	public static ProjectInfo fromJson(JSONObject jsonObj) {
		ProjectInfo projectInfo = null;
		try {
			projectInfo = new ProjectInfo();
			// optDouble gives NaN for missing numeric keys such as advance, amount, annualized or
			// limitAmount, so those fields can hold NaN. Int keys fall back to 0.
			projectInfo.setAdvance(jsonObj.optDouble("advance"));
			projectInfo.setAmount(jsonObj.optDouble("amount"));
			projectInfo.setAnnualized(jsonObj.optDouble("annualized"));
			projectInfo.setCanBuy(jsonObj.optInt("canBuy"));
			projectInfo.setDayDiff(jsonObj.optInt("dayDiff"));
			// Missing string keys, including every URL key, become empty strings.
			projectInfo.setDeadline(jsonObj.optString("deadline"));
			projectInfo.setDownloadUrl(jsonObj.optString("downloadUrl"));
			projectInfo.setInvestmentId(jsonObj.optInt("investmentId"));
			projectInfo.setName(jsonObj.optString("name"));
			projectInfo.setProjectId(jsonObj.optInt("projectId"));
			projectInfo.setTime(jsonObj.optString("time"));
			projectInfo.setTitle(jsonObj.optString("title"));
			projectInfo.setTotalAmount(jsonObj.optDouble("totalAmount"));
			projectInfo.setUpdate(jsonObj.optString("update"));
			projectInfo.setUrl(jsonObj.optString("url"));
			projectInfo.setProductUrl(jsonObj.optString("productUrl"));
			projectInfo.setInvestUrl(jsonObj.optString("investUrl"));
			projectInfo.setSafeUrl(jsonObj.optString("safeUrl"));
			projectInfo.setBorrowUrl(jsonObj.optString("borrowUrl"));
			// The increase rate is read as a double, but increaseAmount right after it is read as
			// a string.
			projectInfo.setIncreaseAnnualized(jsonObj.optDouble("increaseAnnualized"));
			projectInfo.setIncreaseAmount(jsonObj.optString("increaseAmount"));
			projectInfo.setLimitAmount(jsonObj.optDouble("limitAmount"));
			projectInfo.setNewProductUrl(jsonObj.optString("newProductUrl"));
		} catch (Exception e) {
			e.printStackTrace();
			projectInfo = null;
		} 
		return projectInfo;
	}
	
	
}
