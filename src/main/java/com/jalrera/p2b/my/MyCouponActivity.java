/*
 * Shows a three-tab pager of interest-rate coupons, each tab a CouponView given its index.
 * onPageStart sets the title and adds a help icon. Tapping the icon opens TextActivity with a
 * rules title and the rules text read from the app's string store under the key jiaxiquan.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.synero.tools.util.AppGlobals;
import com.synero.tools.view.BrowserTitleBar;
import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.more.TextActivity;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.view.CouponView;

public class MyCouponActivity extends ISimplePageView {

	@Override
	public int setContentViewById() {
		return R.layout.simple_top_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[] {"未使用", "在使用", "已过期"};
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
		BrowserTitleBar mTitleBar = TitleBarHelper.setTitle(this, "加息券");
		mTitleBar.setRightVisible(true);
		mTitleBar.setRightImage(R.drawable.icon_helper);
		// the help icon opens the coupon usage rules
		mTitleBar.setOnRightClickListener(new BrowserTitleBar.OnRightClickListener() {

			@Override
			public void onRightClick() {
				Intent i = new Intent(MyCouponActivity.this, TextActivity.class);
				i.putExtra("TITLE", "加息券使用规则");
				// If reading the rules text throws, the error is logged and TextActivity still
				// starts, just without the content extra.
				try {
					String content = AppGlobals.getString(MyCouponActivity.this, "jiaxiquan");
					i.putExtra(IntentKeys.EXTRA_CONTENT, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(i);
			}
		});
	}

}
