/*
 * Shows a three-tab pager that uses the single simple_refresh_listview layout. Each tab gets a
 * HongBaoView fragment built from the tab index, the page, this activity and the constant 0.
 */
package com.jalrera.p2b.my;

import android.support.v4.app.Fragment;

import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.view.HongBaoView;

/**
 * 理财红包
 */
public class HongBaoLixiActivity extends ISimplePageView {

	@Override
	public void onPageStart() {
	}

	@Override
	public int setContentViewById() {
		return R.layout.simple_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[] { "未使用", "在使用", "已过期" };
	}

	@Override
	public int[] getViewPagerLayouts() {
		return null;
	}

	@Override
	public int getViewPagerLayout() {
		return R.layout.simple_refresh_listview;
	}

	@Override
	public Fragment getFragment(int index, int page) {
		// Each call creates a new fragment; none are cached here.
		return new HongBaoView(index, page, this, 0);
	}

}
