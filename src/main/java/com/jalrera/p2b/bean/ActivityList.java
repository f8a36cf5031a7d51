/*
 * Holds one activity entry as plain fields, each with a getter and setter; nothing here checks or
 * converts values. The type of each field decides which JSON value types can fill it, e.g.
 * startTime needs an integral number.
 */
package com.jalrera.p2b.bean;

/**
 * 活动, filled by reflection (JsonTools): field name = JSON key, exact JSON types.
 */
public class ActivityList {
	private String path; //图片
	private int status; //1 进行中
	private String title;
	private long startTime;
	private String descript;
	private String link;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
