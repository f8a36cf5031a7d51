/*
 * Creates a SimpleTopView for the activity preset with the title "XTools" in opaque red.
 */
package com.synero.tools.view;

import android.app.Activity;

public class SimpleTopViewTools {

	public static SimpleTopView getNewInstance(Activity mActivity) {
		SimpleTopView mTopView = new SimpleTopView(mActivity);
		mTopView.setTitle("XTools");
		mTopView.setTitleColor(0xffff0000);
		return mTopView;
	}
}
