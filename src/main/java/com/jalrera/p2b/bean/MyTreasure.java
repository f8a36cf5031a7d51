/*
 * Holds one held-project record that is parsed from JSON and passed between Android components as
 * a Parcelable. parseList forwards a type flag to parseObject for each element, and that flag only
 * decides which JSON key fills time. The CREATOR reads annualizedMin, income, time, status,
 * amount, id and name in the same order writeToParcel writes them.
 */
package com.jalrera.p2b.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目持有bean
 */
public class MyTreasure implements Parcelable {
    private int id;
    private int amount;
    private long time;
    private int status;
    private double income;
    private String name;
    private double annualizedMin;

    /**
     * The raw Creator returns Object. Each read here must line up with the write at the same
     * position in writeToParcel, because a Parcel carries no field names.
     */
    public static final Creator<MyTreasure> CREATOR = new Creator() {

        @Override
        public Object[] newArray(int size) {
            return new MyTreasure[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            MyTreasure bean = new MyTreasure();
            bean.setAnnualizedMin(in.readDouble());
            bean.setIncome(in.readDouble());
            bean.setTime(in.readLong());
            bean.setStatus(in.readInt());
            bean.setAmount(in.readInt());
            bean.setId(in.readInt());
            bean.setName(in.readString());
            return bean;
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAnnualizedMin() {
        return annualizedMin;
    }

    public void setAnnualizedMin(double annualizedMin) {
        this.annualizedMin = annualizedMin;
    }

    /**
     * @param type 0 持有中 1持有到期
     */
    public static List<MyTreasure> parseList(JSONArray ja, int type) {
        // A null ja leaves this list empty through the caught exception. A non-object element adds
        // null, because parseObject catches the failure it causes.
        List<MyTreasure> tmp = new ArrayList<MyTreasure>();
        try {
            for (int m = 0; m < ja.length(); m++) {
                MyTreasure re = parseObject(ja.optJSONObject(m), type);
                tmp.add(re);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * @param type 0 持有中 1持有到期
     */
    public static MyTreasure parseObject(JSONObject jo, int type) {
        // Absent keys give 0 for id, amount and status, an empty name, and NaN for income and
        // annualizedMin. amount is read as an int, so a fractional JSON amount is truncated:
        // 1500.75 becomes 1500.
        MyTreasure re = null;
        try {
            re = new MyTreasure();
            re.setId(jo.optInt("id"));
            re.setName(jo.optString("name"));
            re.setAmount(jo.optInt("amount"));
            re.setStatus(jo.optInt("status"));
            re.setIncome(jo.optDouble("income"));
            re.setAnnualizedMin(jo.optDouble("annualized_min"));
            // 持有中
            if (type == 0) {
                // Type 0 reads "time". Every other type value, not just 1, takes the else branch
                // and reads "outTime".
                re.setTime(jo.optLong("time"));
            } else {
                // 持有到期
                re.setTime(jo.optLong("outTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            re = null;
        }
        return re;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(annualizedMin);
        dest.writeDouble(income);
        dest.writeLong(time);
        dest.writeInt(status);
        dest.writeInt(amount);
        dest.writeInt(id);
        dest.writeString(name);
    }
}
