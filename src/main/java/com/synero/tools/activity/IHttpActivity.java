/*
 * Gives IActivity subclasses an HttpManager that reports back to the activity, created before
 * super.onCreate so the hooks run there can use mClient.
 */
package com.synero.tools.activity;

import android.os.Bundle;

import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;

public abstract class IHttpActivity extends IActivity implements
		OnHttpClientListener {

	protected HttpManager mClient;

	@Override
	protected void onCreate(Bundle arg0) {
		mClient = new HttpManager(this);
		mClient.setListener(this);
		super.onCreate(arg0);
	}

}
