/*
 * Maps project entries from org.json data: parseListFromJson feeds each array element to
 * parseFromJson and collects the results in array order.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectItem {

    private int id;
    private double amount;
    private String title;
    private int projectType;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static List<ProjectItem> parseListFromJson(JSONArray jarray) {
        List<ProjectItem> items = new ArrayList<ProjectItem>();
        // A null array or any failure mid-loop is printed and the items gathered so far are
        // returned, so the list itself is never null but may be short.
        try {
            for (int i = 0; i < jarray.length(); i++) {
                // A non-object element gives null from optJSONObject, which parseFromJson turns
                // into a null entry, so [{"id":1}, 5] yields two entries, the second being null.
                items.add(ProjectItem.parseFromJson(jarray.optJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static ProjectItem parseFromJson(JSONObject jobject) {
        ProjectItem cellulars = null;
        try {
            cellulars = new ProjectItem();
            cellulars.setId(jobject.optInt("id"));
            cellulars.setAmount(jobject.optDouble("amount"));
            cellulars.setTitle(jobject.optString("title"));
            // The JSON key is project_type, not the camel-case field name.
            cellulars.setProjectType(jobject.optInt("project_type"));
            cellulars.setUrl(jobject.optString("url"));
        } catch (Exception e) {
            e.printStackTrace();
            cellulars = null;
        }
        return cellulars;
    }

}
