/*
 * Builds a TitleBarWithIcon with a blue background, white back icon and white title. c must be an
 * Activity because it is cast first; any other context throws ClassCastException.
 */
package com.jalrera.p2b.tools;

import android.app.Activity;
import android.content.Context;

import com.synero.tools.view.TitleBarWithIcon;
import com.jalrera.p2b.R;

/**
 * Factory to create a blue title bar
 */
public class BlueTitleBarFactory {

    public static TitleBarWithIcon createBlueTitleBar(Context c, String name) {
        TitleBarWithIcon titleBar;
        Activity ac = (Activity) c;
        titleBar = new TitleBarWithIcon(ac);
        titleBar.setTitle(name);
        titleBar.setBackgroundResource(R.color.default_blue);
        titleBar.setMenuIcon(R.drawable.icon_back_white);
        titleBar.setTitleColor(c.getResources().getColor(R.color.white));
        return titleBar;
    }

}
