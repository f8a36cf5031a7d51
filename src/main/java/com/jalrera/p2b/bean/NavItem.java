/*
 * Models one navigation entry read from JSON and turns a JSON object or array into NavItem
 * instances. fromJsonArray and fromJsonArrayCopy both loop over the array and hand each element to
 * fromJson. fromJson fills every field except visibility from keys of the same name.
 */
package com.jalrera.p2b.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavItem {
	private int id;
	private int groupId;
	private int key;
	private String title;
	private String link;
	private int seq;
	private String path;
	private int visibility;
	private int redCount; //角标数

	/**
	 * Sets visibility to 0 explicitly; fromJson never reads it, so parsed items keep 0 until
	 * setVisibility is called.
	 */
	public NavItem() {
		visibility = 0;
	}

	public int getRedCount() {
		return redCount;
	}

	public void setRedCount(int redCount) {
		this.redCount = redCount;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Returns a new list with one item per element, in array order. A null array makes the call
	 * throw. So does a non-object element, because fromJson then receives null and nothing catches
	 * the exception.
	 */
	public static List<NavItem> fromJsonArray(JSONArray navArray) {
		List<NavItem> navItems = new ArrayList<NavItem>();
		for (int i = 0; i < navArray.length(); i++) {
			JSONObject navObj = navArray.optJSONObject(i);
			navItems.add(NavItem.fromJson(navObj));
		}
		return navItems;
	}
	
	/**
	 * Runs the same loop as fromJsonArray, so each call returns a separate list of newly built
	 * items.
	 */
	public static List<NavItem> fromJsonArrayCopy(JSONArray navArray) {
		List<NavItem> navItems = new ArrayList<NavItem>();
		for (int i = 0; i < navArray.length(); i++) {
			JSONObject navObj = navArray.optJSONObject(i);
			navItems.add(NavItem.fromJson(navObj));
		}
		return navItems;
	}
	
	/**
	 * Missing int keys become 0 and missing string keys become empty strings, so a partial object
	 * parses without error.
	 */
	public static NavItem fromJson(JSONObject navObj) {
		NavItem navItem = new NavItem();
		navItem.setId(navObj.optInt("id"));
		navItem.setGroupId(navObj.optInt("groupId"));
		navItem.setKey(navObj.optInt("key"));
		navItem.setLink(navObj.optString("link"));
		navItem.setPath(navObj.optString("path"));
		navItem.setSeq(navObj.optInt("seq"));
		navItem.setTitle(navObj.optString("title"));
		navItem.setRedCount(navObj.optInt("redCount"));
		return navItem;
	}
}
