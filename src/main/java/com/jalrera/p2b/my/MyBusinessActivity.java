/*
 * Transaction records screen with five tabs. Each tab is a MyBusinessView fragment built from one
 * list layout and a type code chosen by tab position. The title bar's second menu icon opens
 * WithdrawRateActivity.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.synero.tools.view.TitleBar;
import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MyBusinessView;

/**
 * 交易记录页面
 *
 */
public class MyBusinessActivity extends ISimplePageView{

	@Override
	public void onPageStart() {
		TitleBar t = TitleBarFactory.createBlueTitleBar(this, "交易记录");
		t.setMenu2Icon(R.drawable.withdraw_status);
		t.setMenu2Visible(true);
		t.setRightClickListener(new TitleBar.OnMenuClickListener() {

			@Override
			public void onMenuClick() {
				Intent intent = new Intent();
				intent.setClass(MyBusinessActivity.this, WithdrawRateActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public int setContentViewById() {
		return R.layout.simple_top_viewpager_indicator_layout;
	}

	/**
	 * @category 充值、投资、收益、提现、回款
	 */
	@Override
	public String[] getTabPageTitle() {
		return new String[]{"充值", "投资", "收益", "提现", "回款"};
	}

	@Override
	public int[] getViewPagerLayouts() {
		// Returns null here; getViewPagerLayout supplies the single layout instead.
		return null;
	}

	@Override
	public int getViewPagerLayout() {
		return R.layout.simple_refresh_listview;
	}

	@Override
	public Fragment getFragment(int position, int layoutId) {
		// Tab position maps to a type code as follows: 0→1, 1→0, 2→3, 3→2, 4→4. Any other position
		// keeps 0.
		int type = 0;
		switch (position) {
		case 0:
			type = 1;
			break;
		case 1:
			type = 0;
			break;
		case 2:
			type = 3;
			break;
		case 3:
			type = 2;
			break;
		case 4:
			type = 4;
			break;
		}
		// position, layoutId, this activity and the mapped type are all passed to each page.
		return new MyBusinessView(position, layoutId, this, type);
	}
	
}
