/*
 * Holds a trial product's remaining amount and days. One converter builds a list from a JSON
 * array.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体验标
 */
public class ExpBean {
    /**
     * 剩余金额
     */
    private double amount;
    /**
     * 剩余期限 天
     */
    private int leftDays;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(int leftDays) {
        this.leftDays = leftDays;
    }

    /**
     * Unlike the other converters, this one has no try: a null array or a non-object element
     * throws a NullPointerException to the caller. A missing amount becomes NaN and missing
     * leftDays becomes 0.
     */
    public static List<ExpBean> JSONArrayToList(JSONArray data) {
        List<ExpBean> list = new ArrayList<ExpBean>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            ExpBean bean = new ExpBean();
            bean.setAmount(object.optDouble("amount"));
            bean.setLeftDays(object.optInt("leftDays"));
            list.add(bean);
        }
        return list;

    }
}
