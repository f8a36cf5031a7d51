/*
 * Holds one regular-term holding that is read from a JSON object and passed between Android
 * components as a Parcelable. parseList walks a JSONArray and hands each element to parseObject,
 * which copies each known key into a new bean. The CREATOR rebuilds a bean from a Parcel by
 * reading fields in exactly the order writeToParcel writes them, so the two field lists must
 * always be changed together.
 */
package com.jalrera.p2b.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定期项目持有bean
 */
public class MyRegularBean implements Parcelable {

    private double annualized;
    private double amount;
    private String title;
    private long time;
    private long investmentId;
    private int status;
    private double interestAmount;
    private double totalAmount;
    /**
     * 加息利率
     */
    private double increaseAnnualized;
    /**
     * 结息日期
     */
    private String endDate;

    /**
     * 返现列表,多用于预购买页面
     */
    private String[] messageList;

    /**
     * The raw Creator type makes both methods return Object. createFromParcel reads annualized,
     * amount, title, time, investmentId, status, interestAmount, totalAmount, increaseAnnualized
     * and endDate, matching writeToParcel value for value. Reordering or adding a field on only
     * one side shifts every later read.
     */
    public static final Creator<MyRegularBean> CREATOR = new Creator() {

        @Override
        public Object[] newArray(int size) {
            return new MyRegularBean[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            MyRegularBean bean = new MyRegularBean();
            bean.setAnnualized(in.readDouble());
            bean.setAmount(in.readDouble());
            bean.setTitle(in.readString());
            bean.setTime(in.readLong());
            bean.setInvestmentId(in.readLong());
            bean.setStatus(in.readInt());
            bean.setInterestAmount(in.readDouble());
            bean.setTotalAmount(in.readDouble());
            bean.setIncreaseAnnualized(in.readDouble());
            bean.setEndDate(in.readString());
            return bean;
        }
    };


    public double getAnnualized() {
        return annualized;
    }

    public void setAnnualized(double annualized) {
        this.annualized = annualized;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getInvestmentId() {
        return investmentId;
    }

    public void setInvestmentId(long investmentId) {
        this.investmentId = investmentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getInterestAmount() {
        return interestAmount;
    }

    public void setInterestAmount(double interestAmount) {
        this.interestAmount = interestAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getIncreaseAnnualized() {
        return increaseAnnualized;
    }

    public void setIncreaseAnnualized(double increaseAnnualized) {
        this.increaseAnnualized = increaseAnnualized;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String[] getMessageList() {
        return messageList;
    }

    public void setMessageList(String[] messageList) {
        this.messageList = messageList;
    }

    /**
     * A null ja throws inside the try, and catching it leaves an empty list. An element that is
     * not a JSON object makes parseObject return null, and that null is still added, so callers
     * can meet null entries.
     */
    public static List<MyRegularBean> parseList(JSONArray ja) {
        List<MyRegularBean> tmp = new ArrayList<MyRegularBean>();
        try {
            for (int m = 0; m < ja.length(); m++) {
                MyRegularBean re = parseObject(ja.optJSONObject(m));
                tmp.add(re);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Missing keys do not cause a failure: optDouble yields NaN, optLong and optInt yield 0, and
     * optString yields an empty string, so a sparse object still produces a bean. Only an
     * exception, such as jo being null, makes the result null.
     */
    public static MyRegularBean parseObject(JSONObject jo) {
        MyRegularBean re = null;
        try {
            re = new MyRegularBean();
            re.setAnnualized(jo.optDouble("annualized"));
            re.setAmount(jo.optDouble("amount"));
            re.setTitle(jo.optString("title"));
            re.setInvestmentId(jo.optLong("investmentId"));
            re.setStatus(jo.optInt("status"));
            re.setInterestAmount(jo.optDouble("interestAmount"));
            re.setTotalAmount(jo.optDouble("totalAmount"));
            re.setIncreaseAnnualized(jo.optDouble("increaseAnnualized"));
            re.setEndDate(jo.optString("endDate"));
            re.setTime(jo.optLong("time"));
            // messageList stays null when the key is absent or its value is not an array.
            // Otherwise each element goes through optString, so ["a",5] becomes {"a","5"}.
            JSONArray messageList = jo.optJSONArray("messageList");
            if (messageList != null) {
                //取出返现列表
                String[] messages = new String[messageList.length()];
                for (int i = 0; i < messageList.length(); i++) {
                    messages[i] = messageList.optString(i);
                }
                re.setMessageList(messages);
            }


        } catch (Exception e) {
            e.printStackTrace();
            re = null;
        }
        return re;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values in the order createFromParcel reads them; the flags argument is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(annualized);
        dest.writeDouble(amount);
        dest.writeString(title);
        dest.writeLong(time);
        dest.writeLong(investmentId);
        dest.writeInt(status);
        dest.writeDouble(interestAmount);
        dest.writeDouble(totalAmount);
        dest.writeDouble(increaseAnnualized);
        dest.writeString(endDate);
    }
}
