/*
 * Holds one news entry: image path, link, title, content, source and a date held as a long, each
 * with a plain getter and setter.
 */
package com.jalrera.p2b.bean;

/**
 * 新闻 (news list row, filled by NewsListActivity).
 */
public class News {
	private String path;
	private String link;
	private String title;
	private String content;
	private String source;
	/**
	 * Only a long is stored here; its unit is whatever the code that fills it supplies.
	 */
	private long date;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
