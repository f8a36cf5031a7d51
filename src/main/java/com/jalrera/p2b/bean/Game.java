/*
 * Holds one banner's image address and its link as plain strings.
 */
package com.jalrera.p2b.bean;

/**
 * 游戏中心 banner row.
 */
public class Game {
	private String imageUrl;
	private String link;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
