/*
 * Three-page project screen where a RadioGroup and a ViewPager stay in sync. Checking a radio
 * button moves the pager, and swiping the pager checks the matching button. The starting tab comes
 * from a TAB_INDEX intent extra, and a broadcast receiver registered for the screen's lifetime can
 * switch tabs later. Pages are fragments created by the inner adapter, with a tab-type argument
 * passed to the middle page.
 */
package com.jalrera.p2b.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.jalrera.p2b.R;
import com.jalrera.p2b.my.bond.CreditorListFragment;
import com.jalrera.p2b.tools.IntentKeys;

public class ProjectIndexActivity2 extends FragmentActivity implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private ViewPager pager;
	private TabSwitchReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_index2);
		
		tabGroup = (RadioGroup)findViewById(R.id.main_radio);
		tabGroup.setOnCheckedChangeListener(this);

		pager = (ViewPager)findViewById(R.id.project_pager);
		pager.setOnPageChangeListener(this);
		// With three pages, a limit of 2 keeps every fragment alive whichever page is showing.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		
		// The default of -1 means a missing extra, or any value other than 0, opens the second
		// tab.
		int i = this.getIntent().getIntExtra(IntentKeys.TAB_INDEX, -1);
		if(i == 0){
			tabGroup.check(R.id.radio_button0);
			pager.setCurrentItem(0);
		}else{
			tabGroup.check(R.id.radio_button1);
			pager.setCurrentItem(1);
		}
		// Removing the extra means a later onCreate on this same Intent, as after recreation, no
		// longer sees the index and falls back to the second tab.
		this.getIntent().removeExtra(IntentKeys.TAB_INDEX);
		
		receiver = new TabSwitchReceiver();
		IntentFilter intentFilter = new IntentFilter(IntentKeys.ACTION_SWITCH_PROJECT_TAB);
		// Registered here and unregistered in onDestroy; these two calls must stay paired.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// This handler sets the pager page, and onPageSelected checks the button for that page, so
		// the two controls track each other.
		switch (checkedId) {
			case R.id.radio_button0:
				pager.setCurrentItem(0);
				break;
			case R.id.radio_button1:
				pager.setCurrentItem(1);
				break;
			case R.id.radio_button2:
				pager.setCurrentItem(2);
				break;
		}
	}
	
	private class TabPagerAdapter extends FragmentPagerAdapter{
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The middle page carries the argument tabType="dingqi", which tells RegularFragment2
			// which list to show.
			if (position == 1) {
				// RegularFragment2 reads its tabType argument, as ProductPagerAdapter gives it
				Bundle b = new Bundle();
				b.putString("tabType", "dingqi");
				Fragment f = new RegularFragment2();
				f.setArguments(b);
				return f;
			}
			return position == 0 ? new ProjectListFragment() : (position == 1 ? new RegularFragment2() :  new CreditorListFragment());
		}

		@Override
		public int getCount() {
			// Must match the three radio buttons handled in onCheckedChanged and onPageSelected.
			return 3;
		}
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 *  左右滑动页面时
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 页面切换完成时
	 */
	@Override
	public void onPageSelected(int pageINdex) {

		switch (pageINdex) {
			case 0:
				tabGroup.check(R.id.radio_button0);
				break;
			case 1:
				tabGroup.check(R.id.radio_button1);
				break;
			case 2:
				tabGroup.check(R.id.radio_button2);
				break;
		}
	}
	
	class TabSwitchReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(IntentKeys.ACTION_SWITCH_PROJECT_TAB)) {
				// Only indices 0 and 1 switch tabs; any other value, including a missing extra,
				// leaves the current tab as it is.
				int i = intent.getIntExtra(IntentKeys.TAB_INDEX, -1);
				if(i == 0){
					tabGroup.check(R.id.radio_button0);
					pager.setCurrentItem(0);
				}else if(i == 1){
					tabGroup.check(R.id.radio_button1);
					pager.setCurrentItem(1);
				}
			}
			
		}
		
	}
}
