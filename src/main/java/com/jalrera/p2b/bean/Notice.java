/*
 * Holds one notice: id, title, time text, read status, link and HTML content, with plain getters
 * and setters and no conversion.
 */
package com.jalrera.p2b.bean;

/**
 * 公告, filled by reflection (JsonTools): field name = JSON key, exact JSON types.
 */
public class Notice {
	private int id;
	private String title;
	private String time;
	private int readStatus; //0 未读 1 已读
	private String link;
	/**
	 * Stored as raw HTML text; nothing here renders or escapes it.
	 */
	private String htmlContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}
}
