// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), TENCENT("腾讯微博"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

	private final String title;

	SHARE_MEDIA(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
