/*
 * Shows a four-tab pager of the user's debt holdings: transferring, transferable, transferred out
 * and bought. Each tab is a CouponView given its index, under a title set in onPageStart.
 */
package com.jalrera.p2b.my;

import android.support.v4.app.Fragment;

import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.view.CouponView;

public class MyZhaiQuanActivity extends ISimplePageView {

	@Override
	public int setContentViewById() {
		return R.layout.simple_top_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[]{ "转让中", "可转让", "已转出", "已购买"};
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
		return new CouponView(index, layoutId, this);
	}

	@Override
	public void onPageStart() {
		TitleBarHelper.setTitle(this, "我的债权");
	}

}
