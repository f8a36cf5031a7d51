/*
 * Holds the summary of a single project read from one JSON object, with its link strings, the
 * noob, prompt and noobUrl values, and the increase and limit figures. fromJson is the only
 * parser. It copies each field from a key of the same name, except rateOfProgress, which comes
 * from the lowercase key rateofprogress. Any exception while parsing is printed, and the method
 * returns null instead of a partly filled object.
 */
package com.jalrera.p2b.bean;

import org.json.JSONObject;

public class ProjectOverview {
	private double annualized;
	/**
	 * An int here, read with optInt, so a value that cannot be read as a number becomes 0;
	 * ProjectListItem keeps limitDays as a string.
	 */
	private int limitDays;
	private String title;
	private int isIvest;
	private double totalAmount;
	private int dayDiff;
	private double rateOfProgress;
	private String url;
	/**
	 * Read with optDouble, so it is NaN when the key is missing.
	 */
	private double surplusAmount;
	private String productUrl;
	private String investUrl;
	private String safeUrl;
	private String borrowUrl;
	private int noob;
	private String prompt;
	private String noobUrl;
	private double increaseAnnualized;//加息
	/**
	 * Text, not a number; it is copied as a string alongside the double increaseAnnualized.
	 */
	private String increaseAmount;
	
	/**
	 * Read with optDouble, so a missing key leaves NaN rather than 0.
	 */
	private double limitAmount;//开放额度
	private String newProductUrl;
	
	
	
	public String getNewProductUrl() {
		return newProductUrl;
	}

	public void setNewProductUrl(String newProductUrl) {
		this.newProductUrl = newProductUrl;
	}

	public String getIncreaseAmount() {
		return increaseAmount;
	}

	public void setIncreaseAmount(String increaseAmount) {
		this.increaseAmount = increaseAmount;
	}

	public double getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(double limitAmount) {
		this.limitAmount = limitAmount;
	}

	public String getProductUrl() {
		return productUrl;
	}
	
	public int getNoob() {
		return noob;
	}

	public String getNoobUrl() {
		return noobUrl;
	}

	public void setNoobUrl(String noobUrl) {
		this.noobUrl = noobUrl;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setNoob(int noob) {
		this.noob = noob;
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

	public double getSurplusAmount() {
		return surplusAmount;
	}

	public void setSurplusAmount(double surplusAmount) {
		this.surplusAmount = surplusAmount;
	}

	public double getAnnualized() {
		return annualized;
	}
	
	public void setAnnualized(double annualized) {
		this.annualized = annualized;
	}
	
	public int getLimitDays() {
		return limitDays;
	}
	
	public void setLimitDays(int limitDays) {
		this.limitDays = limitDays;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getIsIvest() {
		return isIvest;
	}
	
	public void setIsIvest(int isIvest) {
		this.isIvest = isIvest;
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
	
	public double getRateOfProgress() {
		return rateOfProgress;
	}
	
	public void setRateOfProgress(double rateOfProgress) {
		this.rateOfProgress = rateOfProgress;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public double getIncreaseAnnualized() {
		return increaseAnnualized;
	}

	public void setIncreaseAnnualized(double increaseAnnualized) {
		this.increaseAnnualized = increaseAnnualized;
	}

	/**
	 * A null jsonObj makes the first optDouble throw, and the catch turns the result into null.
	 */
	public static ProjectOverview fromJson(JSONObject jsonObj) {
		ProjectOverview projectOverview = null;
		try {
			projectOverview = new ProjectOverview();
			// Missing keys leave totalAmount, annualized, surplusAmount, increaseAnnualized and
			// limitAmount as NaN, because they are read with optDouble.
			projectOverview.setTotalAmount(jsonObj.optDouble("totalAmount"));
			projectOverview.setAnnualized(jsonObj.optDouble("annualized"));
			// Int keys such as dayDiff, limitDays, isIvest and noob fall back to 0 when missing.
			projectOverview.setDayDiff(jsonObj.optInt("dayDiff"));
			projectOverview.setLimitDays(jsonObj.optInt("limitDays"));
			projectOverview.setTitle(jsonObj.optString("title"));
			projectOverview.setIsIvest(jsonObj.optInt("isIvest"));
			// Lowercase key, unlike the field name; a JSON object sending rateOfProgress would
			// leave this NaN.
			projectOverview.setRateOfProgress(jsonObj.optDouble("rateofprogress"));
			projectOverview.setUrl(jsonObj.optString("url"));
			projectOverview.setSurplusAmount(jsonObj.optDouble("surplusAmount"));
			// All link keys and prompt become empty strings when missing, never null.
			projectOverview.setProductUrl(jsonObj.optString("productUrl"));
			projectOverview.setInvestUrl(jsonObj.optString("investUrl"));
			projectOverview.setSafeUrl(jsonObj.optString("safeUrl"));
			projectOverview.setBorrowUrl(jsonObj.optString("borrowUrl"));
			projectOverview.setNoob(jsonObj.optInt("noob"));
			projectOverview.setPrompt(jsonObj.optString("prompt"));
			projectOverview.setNoobUrl(jsonObj.optString("noobUrl"));
			projectOverview.setIncreaseAnnualized(jsonObj.optDouble("increaseAnnualized"));
			projectOverview.setLimitAmount(jsonObj.optDouble("limitAmount"));
			projectOverview.setIncreaseAmount(jsonObj.optString("increaseAmount"));
			projectOverview.setNewProductUrl(jsonObj.optString("newProductUrl"));
		} catch (Exception e) {
			e.printStackTrace();
			projectOverview = null;
		} 
		return projectOverview;
	}
	
}
