/*
 * A menu grid entry built from JSON. JSONArrayToList passes each element through JSONObjectToBean,
 * which reads path, key, link and title into imagePth, key, link and name.
 */
package com.jalrera.p2b.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridMenu implements Serializable {
	private String name;
	private String imagePth;
	private int key;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePth() {
		return imagePth;
	}

	public void setImagePth(String imagePth) {
		this.imagePth = imagePth;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public static List<GridMenu> JSONArrayToList(JSONArray arr) {
		List<GridMenu> ret = new ArrayList<GridMenu>();
		// A null array gives an empty list. A non-object element makes JSONObjectToBean throw,
		// which ends the loop and returns only the entries converted before it.
		if (arr != null) {
			try {
				for (int i = 0; i < arr.length(); i++) {
					GridMenu m = JSONObjectToBean(arr.optJSONObject(i));
					ret.add(m);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public static GridMenu JSONObjectToBean(JSONObject obj) {
		GridMenu ret = new GridMenu();
		ret.setImagePth(obj.optString("path"));
		ret.setKey(obj.optInt("key"));
		ret.setLink(obj.optString("link"));
		ret.setName(obj.optString("title"));
		return ret;
	}
}
