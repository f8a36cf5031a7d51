/*
 * Shows a two-tab message pager on a shared pull-to-refresh list layout: tab 0 holds announcements
 * in a NoticeView, and index 1 holds personal messages in a MyMessageView.
 */
package com.jalrera.p2b.my;

import android.support.v4.app.Fragment;

import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.view.MyMessageView;
import com.jalrera.p2b.view.NoticeView;

public class MyMessageActivity extends ISimplePageView {

	@Override
	public int setContentViewById() {
		return R.layout.simple_top_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[]{ "公告", "个人消息"};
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
		// Only index 0 is special-cased, so any added tab would also become a MyMessageView.
		if (index == 0) {
			return new NoticeView(index, layoutId, this);
		} else {
			return new MyMessageView(index, layoutId, this);
		}
	}

	@Override
	public void onPageStart() {
		TitleBarHelper.setTitle(this, "我的消息");
	}

}
