/*
 * Describes one tab as an id, a title, a tag, a stored Class object and a selected flag. It is a
 * plain holder with no logic: callers set each value and read it back.
 */
package com.jalrera.p2b.bean;

public class FragmentTab {
	private int tabId;
	private String title;
	private String tag;
	/**
	 * Raw Class type, so any class can be stored; nothing here checks which class it is.
	 */
	private Class fragmentClass;
	private boolean selected; //是否选中
	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public Class getFragmentClass() {
		return fragmentClass;
	}
	public void setFragmentClass(Class fragmentClass) {
		this.fragmentClass = fragmentClass;
	}
	
}
