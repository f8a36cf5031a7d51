// Stand-in for the Umeng social SDK's QQ SSO handler (sso.b): no QQ client here; i() adds it to
// the SDK, which needs nothing locally.
package com.umeng.socialize.sso;

import android.app.Activity;

public class b {

	public b(Activity activity, String appId, String appKey) {
	}

	/** Adds the handler to the SDK. */
	public void i() {
	}
}
