/*
 * Shows a two-tab pager of unused and expired items. Each page is a HongBaoView built from the tab
 * index, the shared list layout and a fixed last argument of 1. Unlike the sibling pager screens,
 * its onPageStart sets no title.
 */
package com.jalrera.p2b.my;

import android.support.v4.app.Fragment;

import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.view.HongBaoView;

public class HongBaoXianJinActivity extends ISimplePageView {

	@Override
	public int setContentViewById() {
		return R.layout.simple_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[] {"未使用", "已过期"};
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
	public Fragment getFragment(int index, int layoutId) {
		return new HongBaoView(index, layoutId, this, 1);
	}

	@Override
	public void onPageStart() {
	}


}
