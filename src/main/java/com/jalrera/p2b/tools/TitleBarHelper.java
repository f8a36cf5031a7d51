package com.jalrera.p2b.tools;

import android.content.Context;

import com.synero.tools.view.BrowserTitleBar;

/**
 * Title bar of the older screens, like TitleBarFactory: binds the bar views of the activity's
 * layout (context must be that Activity) and shows the title.
 */
public class TitleBarHelper {

	public static BrowserTitleBar setTitle(Context context, String title) {
		BrowserTitleBar titleBar = new BrowserTitleBar(context);
		titleBar.setTitle(title);
		return titleBar;
	}
}
