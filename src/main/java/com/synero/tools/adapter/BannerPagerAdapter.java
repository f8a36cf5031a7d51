package com.synero.tools.adapter;

import android.view.View;

import java.util.List;

/**
 * Endless banner pages, the name the banner views use for ViewPagerAdapter: they hand it one view, or three and more
 * (two banners are shown as four pages), so it cycles whenever there is more than one banner.
 */
public class BannerPagerAdapter extends ViewPagerAdapter {

	public BannerPagerAdapter(List<View> views) {
		super(views);
	}
}
