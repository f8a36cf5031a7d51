// Stand-in for the Umeng social SDK's WeChat handler (weixin.a.a): no WeChat here; d(true) marks
// the moments (circle) handler, i() adds it to the SDK, which needs nothing locally.
package com.umeng.socialize.weixin.a;

import android.content.Context;

public class a {

	private boolean toCircle;

	public a(Context context, String appId, String appSecret) {
	}

	/** Shares to WeChat moments instead of a chat. */
	public void d(boolean toCircle) {
		this.toCircle = toCircle;
	}

	/** Adds the handler to the SDK. */
	public void i() {
	}
}
