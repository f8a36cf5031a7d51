// Stand-in for the Umeng social SDK's QZone SSO handler (sso.d): no QZone client here; i() adds it to
// the SDK, which needs nothing locally.
package com.umeng.socialize.sso;

import android.app.Activity;

public class d {

	public d(Activity activity, String appId, String appKey) {
	}

	/** Adds the handler to the SDK. */
	public void i() {
	}
}
