/*
 * Shows the user's benefits in four tabs in a ViewPager: investment red packets, cash red packets,
 * rate-increase coupons and trial funds. ISimplePageView does the paging, and these overrides give
 * it the tab titles, one layout per tab and a fragment for each position. onPageStart adds a title
 * bar whose help icon opens the rules page.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.synero.tools.view.TitleBar;
import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.CouponView;
import com.jalrera.p2b.view.ExperienceView;
import com.jalrera.p2b.view.HongBaoView;
import com.jalrera.p2b.view.InvestHongBaoView;
import com.jalrera.p2b.view.MBrowserview;
import com.jalrera.p2b.view.WelfareView;

public class MyWelfareActivity extends ISimplePageView {

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "type" extra picks the first tab to show and is -1 when the extra is missing.
		setCurrentByType(getIntent().getIntExtra("type", -1));
	}
	@Override
	public int setContentViewById() {
		return R.layout.simple_top_viewpager_indicator_layout;
	}

	@Override
	public String[] getTabPageTitle() {
		return new String[] { "投资红包", "现金红包","加息券","体验金"};
	}

	@Override
	public int[] getViewPagerLayouts() {
		// Layouts are matched to tabs by index in the same order as the titles; only tab 0 uses
		// the red-packet variant.
		return new int[] { 
				R.layout.simple_refresh_listview_hongbao,
				R.layout.simple_refresh_listview,
				R.layout.simple_refresh_listview,
				R.layout.simple_refresh_listview
				};
	}
	@Override
	public int getViewPagerLayout() {
		return 0;
	}

	@Override
	public Fragment getFragment(int position, int layoutId) {
		// Positions 0 to 3 each get their own view class, and any other position falls back to
		// WelfareView.
		return position == 0 ? new InvestHongBaoView(0,layoutId,this)
                :position == 1 ?new HongBaoView(0,layoutId,this,1)
				 : position == 2 ? new CouponView(0,layoutId,this)
				         :position == 3 ? new ExperienceView(0,layoutId,this)
							         :new WelfareView(position,layoutId,this);
	}
	
	@Override
	public void onPageStart() {
		TitleBar titleBar = TitleBarFactory.createBlueTitleBar(this, "我的福利");
		titleBar.setMenu2Icon(R.drawable.icon_question_white);
		titleBar.setMenu2Visible(true);
		titleBar.setRightClickListener(new TitleBar.OnMenuClickListener() {
			@Override
			public void onMenuClick() {
				// The rules page opens only after InvestHongBaoView.ruleUrl has been set; until
				// then the click does nothing.
				if(InvestHongBaoView.ruleUrl!=null){
					Intent intent = new Intent(MyWelfareActivity.this,MBrowserview.class);
			        intent.putExtra("URL", InvestHongBaoView.ruleUrl);
					intent.putExtra(IntentKeys.TYPE_KEY, 1);
			        startActivity(intent);
				}
			}});
		getmTabPageIndicator().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
