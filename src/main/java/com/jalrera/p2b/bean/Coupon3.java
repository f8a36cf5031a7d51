/*
 * Holds one coupon record and builds it from org.json data: parseListFromJson walks an array and
 * hands each element to parseFromJson, which copies the known keys onto a new object through the
 * setters.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupon3 {

    private int id;
    private int userId;
    private String title;
    /**
     * Not read by parseFromJson, so parsed coupons keep 0 here unless a caller sets it.
     */
    private int priority;
    private String createTime;
    private String expireTime;
    private int status;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public static List<Coupon3> parseListFromJson(JSONArray jarray) {
        List<Coupon3> items = new ArrayList<Coupon3>();
        // A null array gives an empty list instead of an exception.
        if (jarray != null) {
            for (int i = 0; i < jarray.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and
                // parseFromJson needs a non-null object, so the array should hold only objects.
                Coupon3 couponbean = Coupon3.parseFromJson(jarray.optJSONObject(i));

                items.add(couponbean);
            }
        }
        return items;
    }

    public static Coupon3 parseFromJson(JSONObject jobject) {
        // Missing or unconvertible keys fall back to org.json defaults, 0 for int fields and empty
        // text for string fields, so {"id":7} gives id 7, userId 0 and status 0.
        Coupon3 couponbean = new Coupon3();
        couponbean.setId(jobject.optInt("id"));
        couponbean.setUserId(jobject.optInt("userId"));
        couponbean.setTitle(jobject.optString("title"));
        couponbean.setCreateTime(jobject.optString("createTime"));
        couponbean.setExpireTime(jobject.optString("expireTime"));
        couponbean.setStatus(jobject.optInt("status"));
        return couponbean;
    }
}
