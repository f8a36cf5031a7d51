/*
 * Holds one fixed-term product, parsed from org.json in the same way as Bank. The list converter
 * maps each array element through JSONObjectToDingQi. Three screen-position fields are never read
 * from JSON and are set separately through their setters. getTotalAmountByString formats the total
 * amount in units of ten thousand.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定期理财
 */
public class DingQi {
    private int id;
    private double annualized;
    private String limitDays;
    private String title;
    private int investorsNum;
    private int isIvest;
    private int status;
    private int totalAmount;
    private int leftAmount;
    private int dayDiff;
    private String url;
    private double rateofprogress;

    /**
     * These three fields are never filled by JSONObjectToDingQi and stay 0 until their setters are
     * called.
     */
    private int mWindowsX;
    private int mCenterX;

	private int mStartX;

    /**
     * A null array is caught and gives an empty list. A non-object element adds a null entry,
     * because JSONObjectToDingQi returns null for a null object.
     */
    public static List<DingQi> JSONArrayToDingQiList(JSONArray array) {
        List<DingQi> list = new ArrayList<DingQi>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                DingQi bean = DingQi.JSONObjectToDingQi(object);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The local is named bank but holds a DingQi. Only a null object reaches the catch, and the
     * method then returns null.
     */
    public static DingQi JSONObjectToDingQi(JSONObject object) {
        DingQi bank = null;
        try {
            bank = new DingQi();
            bank.setId(object.optInt("id"));
            // A missing annualized or rateofprogress value becomes NaN through optDouble, not 0.
            // Missing ints become 0.
            bank.setAnnualized(object.optDouble("annualized"));
            bank.setLimitDays(object.optString("limitDays"));
            bank.setTitle(object.optString("title"));
            bank.setInvestorsNum(object.optInt("investorsNum"));
            bank.setIsIvest(object.optInt("isIvest"));
            bank.setStatus(object.optInt("status"));
            bank.setTotalAmount(object.optInt("totalAmount"));
            bank.setLeftAmount(object.optInt("leftAmount"));
            bank.setDayDiff(object.optInt("dayDiff"));
            bank.setUrl(object.optString("url"));
            bank.setRateofprogress(object.optDouble("rateofprogress"));

        } catch (Exception e) {
            e.printStackTrace();
            bank = null;
        }
        return bank;
    }

    public int getmWindowsX() {
        return mWindowsX;
    }

    public void setmWindowsX(int mWindowsX) {
        this.mWindowsX = mWindowsX;
    }

    public int getmCenterX() {
        return mCenterX;
    }

    public void setmCenterX(int mCenterX) {
        this.mCenterX = mCenterX;
    }

    public int getmStartX() {
		return mStartX;
	}

	public void setmStartX(int mStartX) {
		this.mStartX = mStartX;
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

    public int getTotalAmount() {
        return totalAmount;
    }

    /**
     * Integer division truncates the result: 125000 gives "12万" and 9999 gives "0万".
     */
    public String getTotalAmountByString() {
        return (totalAmount / 10000) + "万";
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getLeftAmount() {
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

    public double getRateofprogress() {
        return rateofprogress;
    }

    public void setRateofprogress(double rateofprogress) {
        this.rateofprogress = rateofprogress;
    }
    
}
