// Stand-in for the Umeng social SDK's share content base: title (a), link (b), text (d) and
// image (a) of one platform's share.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {

	private String title, url, text;
	private UMImage image;

	public abstract SHARE_MEDIA getPlatform();

	public void a(String title) {
		this.title = title;
	}

	public void b(String url) {
		this.url = url;
	}

	public void d(String text) {
		this.text = text;
	}

	public void a(UMImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return title + " | " + text + " | " + url + (image == null ? "" : " | image");
	}
}
