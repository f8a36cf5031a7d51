/*
 * Builds TitleBar headers in two styles: blue with a white back icon, title and right-menu text,
 * or white with a dark icon and black text. c is cast to Activity, so any other context throws
 * ClassCastException.
 */
package com.jalrera.p2b.tools;

import android.app.Activity;
import android.content.Context;

import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;

/**
 * Factory to create blue or white title bars
 */
public class TitleBarFactory {

    public static TitleBar createBlueTitleBar(Context c, String name) {
        TitleBar titleBar;
        Activity ac = (Activity) c;
        titleBar = new TitleBar(ac);
        titleBar.setTitle(name);
        titleBar.setBackgroundResource(R.color.default_blue);
        titleBar.setMenuIcon(R.drawable.icon_back_white);
        titleBar.setTitleColor(c.getResources().getColor(R.color.white));
        // Unlike the bar from BlueTitleBarFactory, this one also colors the right-menu text.
        titleBar.setRightMenuTextColor(c.getResources().getColor(R.color.white));
        return titleBar;
    }

    public static TitleBar createDarkTitleBar(Context c, String name) {
        TitleBar titleBar;
        Activity ac = (Activity) c;
        titleBar = new TitleBar(ac);
        titleBar.setTitle(name);
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setMenuIcon(R.drawable.icon_back_dark);
        titleBar.setTitleColor(c.getResources().getColor(R.color.default_text_black));
        titleBar.setRightMenuTextColor(c.getResources().getColor(R.color.default_text_black));
        return titleBar;
    }
}
