/*
 * Holds one named set of investment limits read from JSON. Each limit stays the string that
 * optString returns, so any numeric conversion is left to callers. parseList maps each array
 * element through parseObject.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectLimit {
    private int id;
    private String name;
    private String singleMax;
    private String singleMin;
    private String dailyMax;
    private String firstMax;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getSingleMax() {
        return singleMax;
    }

    public void setSingleMax(String singleMax) {
        this.singleMax = singleMax;
    }

    public String getSingleMin() {
        return singleMin;
    }

    public void setSingleMin(String singleMin) {
        this.singleMin = singleMin;
    }

    public String getDailyMax() {
        return dailyMax;
    }

    public void setDailyMax(String dailyMax) {
        this.dailyMax = dailyMax;
    }

    public String getFirstMax() {
        return firstMax;
    }

    public void setFirstMax(String firstMax) {
        this.firstMax = firstMax;
    }

    /**
     * A null array leaves the list empty through the caught exception. An element that is not a
     * JSON object adds a null entry, because parseObject returns null when it throws.
     */
    public static List<ProjectLimit> parseList(JSONArray ja) {
        List<ProjectLimit> tmp = new ArrayList<ProjectLimit>();
        try {
            for (int m = 0; m < ja.length(); m++) {
                ProjectLimit re = parseObject(ja.optJSONObject(m));
                tmp.add(re);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Missing keys do not cause a failure: id becomes 0 and each string field becomes an empty
     * string. Only an exception, such as a null jo, gives a null result.
     */
    public static ProjectLimit parseObject(JSONObject jo) {
        ProjectLimit re = null;
        try {
            re = new ProjectLimit();
            re.setId(jo.optInt("id"));
            re.setName(jo.optString("name"));
            re.setSingleMax(jo.optString("singleMax"));
            re.setSingleMin(jo.optString("singleMin"));
            re.setDailyMax(jo.optString("dailyMax"));
            re.setFirstMax(jo.optString("firstMax"));
        } catch (Exception e) {
            e.printStackTrace();
            re = null;
        }
        return re;
    }
}
