/*
 * Shows a two-tab pager (old password or phone number) for resetting either the payment or the
 * login password, chosen by the RESET_TYPE intent extra. Each tab is a ResetPayPasswordView given
 * its position, view type and that reset type.
 */
package com.jalrera.p2b.user;

import android.support.v4.app.Fragment;

import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.view.ResetPayPasswordView;

/**
 * 重置支付密码/登录密码页面
 * 
 */
public class ResetPayPasswordActivity extends ISimplePageView {

	/**
	 * Reset mode: 1 for the payment password, 2 for the login password. getFragment passes it to
	 * each tab, so a tab built before onPageStart runs gets the default 1.
	 */
	private int resetType = 1; 
	@Override
	public void onPageStart() {
		resetType = getIntent().getIntExtra(IntentKeys.RESET_TYPE, 1);
		// Any type other than 1 or 2 sets no title.
		if (resetType == 1) {
			TitleBarHelper.setTitle(this, "重置支付密码");
		} else if (resetType == 2) {
			TitleBarHelper.setTitle(this, "重置登录密码");
		}
	}
	
	@Override
	public int setContentViewById() {
		return R.layout.simple_top_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[] {"旧密码重置", "手机号重置"};
	}

	/**
	 * Layouts pair with getTabPageTitle by index: the old-password form is tab 0 and the phone
	 * form is tab 1.
	 */
	@Override
	public int[] getViewPagerLayouts() {
		return new int[] {R.layout.view_reset_password_by_old_password, R.layout.view_reset_password_by_phone};
	}

	@Override
	public int getViewPagerLayout() {
		return 0;
	}

	@Override
	public Fragment getFragment(int position, int viewType) {
		return new ResetPayPasswordView(position, viewType, this, resetType);
	}
}
