/*
 * Turns org.json transaction entries (time, amount, status) into objects, one per array element,
 * through parseListFromJson and parseFromJson.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionRecord {

    private double amount;
    private String time;
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static List<TransactionRecord> parseListFromJson(JSONArray jarray) {
        List<TransactionRecord> items = new ArrayList<TransactionRecord>();
        // A null array gives an empty list, and non-object elements become null entries, because
        // parseFromJson returns null for a null object.
        try {
            for (int i = 0; i < jarray.length(); i++) {
                items.add(TransactionRecord.parseFromJson(jarray.optJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static TransactionRecord parseFromJson(JSONObject jobject) {
        TransactionRecord cellulars = null;
        try {
            cellulars = new TransactionRecord();
            cellulars.setTime(jobject.optString("time"));
            // A missing amount becomes NaN and a missing status 0; time falls back to empty text.
            cellulars.setAmount(jobject.optDouble("amount"));
            cellulars.setStatus(jobject.optInt("status"));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when jobject is null, so the method returns null.
            cellulars = null;
        }
        return cellulars;
    }

}
