/*
 * Builds a TabHost whose tabs show activities, switched by a RadioGroup of buttons. onCreate gets
 * titles, button ids and per-title Intents from subclass factories, then initStart runs the view
 * hooks and adds one tab per title. titleArray and idsArray are matched by index, and intentMap by
 * title. A radio change first goes through onClickTabHost, which may veto it; otherwise the tab
 * tagged with the matching title is shown.
 */
package com.synero.tools.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.synero.tools.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于TabHost
 *
 */
public abstract class ITabIndexActivity extends TabActivity implements TabLayout.OnTabSelectedListener , RadioGroup.OnCheckedChangeListener, TabHost.OnTabChangeListener{
	
	public static final String ONE = "ONE";
	public static final String TWO = "TWO";
	public static final String THREE = "THREE";
	public static final String FOUR = "FOUR";
	public static final String FIVE = "FIVE";

	/**
	 * Id of the last accepted radio button; it starts as the first entry of idsArray and is the
	 * one shown pressed again after a veto.
	 */
	protected int checkedId = 0;

	public int[] idsArray;

	public String[] titleArray;

	public Map<String, Intent> intentMap;

	protected RadioGroup mRadioGroup;

	public TabHost mth;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(getContentViewID());
		// titleArray must be set before createIntentMap, which reads it by index.
		titleArray = createTitleArray();

		idsArray = createIdsArray();
		if (idsArray != null)
			checkedId = idsArray[0];

		intentMap = createIntentMap();
		initStart(titleArray, idsArray, intentMap);

		mRadioGroup = (RadioGroup) findViewById(getRaidoGroupId());

		setRadioGroupListener(mRadioGroup);

	}

	public abstract int getContentViewID();

	public abstract String[] createTitleArray();

	public abstract int[] createIdsArray();

	public abstract Class[] createClassArray();

	/**
	 * Pairs titleArray[x] with createClassArray()[x], so titleArray needs at least as many entries
	 * as the class array; a repeated title keeps only the last Intent, and setIntent may replace
	 * each Intent by its index.
	 */
	public Map<String, Intent> createIntentMap() {
		Class[] classArray = createClassArray();
		Map<String, Intent> mMap = new HashMap<String, Intent>();

		for (int x = 0; x < classArray.length; x++) {
			String key = titleArray[x];
			Class value = classArray[x];

			Intent intent = new Intent();
			intent.setClass(ITabIndexActivity.this, value);

			mMap.put(key, setIntent(intent, x));
		}
		return mMap;
	}

	public Intent setIntent(Intent baseIntent, int which) {
		return baseIntent;
	}

	/**
	 * Stores the three arrays before the hooks run, so initialise and the later hooks see them;
	 * setTabHost then looks up each title's Intent in intentList.
	 */
	public void initStart(String[] titles, int[] btnsIds,
			Map<String, Intent> intentList) {

		this.titleArray = titles;
		this.intentMap = intentList;
		this.idsArray = btnsIds;

		initialise();
		findViewsById();
		setViewsValue();
		setViewsOnListener();
		setTabHost();
		setDefaultTab();

	}

	public abstract void initialise();

	public abstract void findViewsById();

	public abstract int getRaidoGroupId();

	public abstract void setViewsValue();

	public abstract void setViewsOnListener();

	/**
	 * A null group is ignored, as when getRaidoGroupId names no view in the layout, and leaves
	 * mRadioGroup as found.
	 */
	public void setRadioGroupListener(RadioGroup mRadioGroup) {
		if (mRadioGroup != null) {
			this.mRadioGroup = mRadioGroup;
			this.mRadioGroup.setOnCheckedChangeListener(this);
		}
	}

	public void setDefaultTab() {

	}

	/**
	 * Each title is both the tab tag and its indicator text, and chooseTabHost selects tabs by
	 * that tag.
	 */
	public void setTabHost() {
		mth = getTabHost();
		mth.setOnTabChangedListener(this);
		for (int index = 0; index < titleArray.length; index++) {
			
			String title= titleArray[index];
			
			TabHost.TabSpec ts = mth.newTabSpec(title).setIndicator(title);
			Intent tempIntent = intentMap.get(title) ;
			ts.setContent(tempIntent);
			mth.addTab(ts);
			
		}
	}

	/**
	 * An id missing from idsArray changes nothing; a match at index 2, for example, shows the tab
	 * tagged titleArray[2].
	 */
	public void chooseTabHost(int checkedId) {
		for (int index = 0; index < idsArray.length; index++) {

			int bId = idsArray[index];
			if (checkedId == bId) {

				String title = titleArray[index];
				
				mth.setCurrentTabByTag(title);
				break;
			}

		}
	}

	/**
	 * Accepts every change by default; returning false keeps the previous tab and triggers the
	 * restore loop in onCheckedChanged.
	 */
	public boolean onClickTabHost(int CheckedId) {
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, final int checkedId) {

		if (onClickTabHost(checkedId)) {
			this.checkedId = checkedId;
			chooseTabHost(checkedId);
		} else {
			// On veto, the previously checked button is shown pressed and unclickable, and the
			// others released. This reads every id in idsArray.
			for (int i = 0; i < idsArray.length; i++) {
				View v = (View) findViewById(idsArray[i]);
				if (this.checkedId == idsArray[i]) {
					v.setPressed(true);
					v.setClickable(false);
				} else {
					v.setPressed(false);
					v.setClickable(true);
				}
			}

		}

        // Every radio change, accepted or vetoed, to any button other than radio_button2 sends the
        // hide_red_count broadcast.
        if (checkedId != R.id.radio_button2) {
			Intent intent = new Intent("hide_red_count");
			sendBroadcast(intent);
        }

	}

	@Override
	public void onTabChanged(String tabId) {
	}


	// TabLayout callbacks: nothing by default, tab screens override what they need
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

}
