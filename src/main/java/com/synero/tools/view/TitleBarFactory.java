/*
 * Creates a TitleBar for the activity with the title "XTools" shown in red.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.graphics.Color;

public class TitleBarFactory {

	public static TitleBar createTitleBar(Activity activity) {
		TitleBar titleBar = new TitleBar(activity);
		titleBar.setTitle("XTools");
		titleBar.setTitleColor(Color.RED);
		return titleBar;
	}
}
