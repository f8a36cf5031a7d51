/*
 * Assets screen that gives BaseFragmentActivity its layout and two fragments: total assets first,
 * then total income.
 */
package com.jalrera.p2b.my;

import android.support.v4.app.Fragment;

import com.synero.tools.activity.BaseFragmentActivity;
import com.jalrera.p2b.R;

public class MyAssetsActivityNew extends BaseFragmentActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_assets_index;
	}

	@Override
	protected Fragment[] getFragments() {
		Fragment fragmentIntroduction = new TotalAssetsFragment();
		Fragment fragmentCourse = new TotalIncomeFragment();
		return new Fragment[]{fragmentIntroduction, fragmentCourse};
	}

}
