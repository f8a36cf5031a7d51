/*
 * Abstract base for a page wrapper that holds the hosting Context, a root View and a Bundle of
 * string parameters; the constructor starts the Bundle empty, and setBundle can replace it.
 */
package com.synero.tools.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class IPageView {

	protected View mView;

	protected Context mContext;

	protected Bundle mBundle;

	public IPageView(Context mContext, View mView) {
		super();
		this.mContext = mContext;
		this.mView = mView;
		if (mBundle == null) {
			mBundle = new Bundle();
		}
	}

	public void putStringParams(String key, String value) {
		mBundle.putString(key, value);
	}

	public String getStringParams(String key) {
		return mBundle.getString(key);
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public void setBundle(Bundle mBundle) {
		this.mBundle = mBundle;
	}

}
