/*
 * Carries one fund product's display and amount data and converts a single org.json object into
 * it. parseFromJson is the only builder: it fills every field through the setters, and any
 * exception raised during that work is printed and turned into a null result. Callers must
 * therefore check the returned object for null before using its getters.
 */
package com.jalrera.p2b.bean;

import org.json.JSONObject;

public class FundProduct {

    private String productUrl;
    private String name;
    private int isInvest;
    /**
     * Like openAmount and annualized, this is a double, so a key missing from the JSON leaves NaN
     * here rather than 0.
     */
    private double limitAmount;
    private double openAmount;
    private int outDays;
    private int productId;
    private double annualized;
    private String tomorrow;
    private String jujianUrl;
    private String today;
    /**
     * Kept as text, unlike outDays which is an int; the two come from different keys.
     */
    private String exitDays;
    private String increaseAmount;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsInvest() {
        return isInvest;
    }

    public void setIsInvest(int isInvest) {
        this.isInvest = isInvest;
    }

    public double getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(double limitAmount) {
        this.limitAmount = limitAmount;
    }

    public double getOpenAmount() {
        return openAmount;
    }

    public void setOpenAmount(double openAmount) {
        this.openAmount = openAmount;
    }

    public int getOutDays() {
        return outDays;
    }

    public void setOutDays(int outDays) {
        this.outDays = outDays;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public double getAnnualized() {
        return annualized;
    }

    public void setAnnualized(double annualized) {
        this.annualized = annualized;
    }

    public String getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(String tomorrow) {
        this.tomorrow = tomorrow;
    }

    public String getJujianUrl() {
        return jujianUrl;
    }

    public void setJujianUrl(String jujianUrl) {
        this.jujianUrl = jujianUrl;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getExitDays() {
        return exitDays;
    }

    public void setExitDays(String exitDays) {
        this.exitDays = exitDays;
    }

    public static FundProduct parseFromJson(JSONObject jobject) {
        // Starts as null so that the catch block can reset it and both paths share the single
        // return.
        FundProduct cellulars = null;
        try {
            cellulars = new FundProduct();
            // optDouble gives NaN when the key is missing or not numeric and parses numeric
            // strings, so "6.5" becomes 6.5 and an absent key becomes NaN; limitAmount and
            // openAmount follow the same rule.
            cellulars.setAnnualized(jobject.optDouble("annualized"));
            cellulars.setExitDays(jobject.optString("exitDays"));
            cellulars.setJujianUrl(jobject.optString("jujianUrl"));
            cellulars.setToday(jobject.optString("today"));
            cellulars.setTomorrow(jobject.optString("tomorrow"));
            cellulars.setLimitAmount(jobject.optDouble("limitAmount"));
            cellulars.setOpenAmount(jobject.optDouble("openAmount"));
            // optInt falls back to 0, so a missing outDays, productId or isInvest reads as 0.
            cellulars.setOutDays(jobject.optInt("outDays"));
            cellulars.setProductId(jobject.optInt("productId"));
            cellulars.setProductUrl(jobject.optString("productUrl"));
            cellulars.setName(jobject.optString("name"));
            cellulars.setIsInvest(jobject.optInt("isInvest"));
            // String fields such as increaseAmount fall back to empty text when the key is absent.
            cellulars.setIncreaseAmount (jobject.optString("increaseAmount"));
        } catch (Exception e) {
            // A null jobject ends up here through the first opt call, giving null instead of a
            // half-filled object.
            e.printStackTrace();
            cellulars = null;
        }
        return cellulars;
    }

}
