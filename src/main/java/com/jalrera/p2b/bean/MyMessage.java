package com.jalrera.p2b.bean;

/**
 * 站内消息, filled by reflection (JsonTools): field name = JSON key, exact JSON types.
 */
public class MyMessage {
	private int id;
	private String title;
	private String content;
	private String time;
	private int status; //0 未读 1 已读 2 删除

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
