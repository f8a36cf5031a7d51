package com.synero.tools.view;

import android.content.Context;

/**
 * Builds the BrowserTitleBar of the given activity.
 */
public class TitleBarHelper {

	public static BrowserTitleBar init(Context context) {
		return new BrowserTitleBar(context);
	}
}
