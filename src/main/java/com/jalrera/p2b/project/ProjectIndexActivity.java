/*
 * Tab screen with three tabs built from three parallel arrays of titles, radio-button ids and
 * activity classes, kept in the same order. For example, radio_button2 pairs with
 * CreditorListActivity.
 */
package com.jalrera.p2b.project;

import com.synero.tools.activity.ITabIndexActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.my.bond.CreditorListActivity;

/**
 * 项目列表
 */

public class ProjectIndexActivity extends ITabIndexActivity{

	@Override
	public void initialise() {
	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void setViewsValue() {
	}

	@Override
	public void setViewsOnListener() {
	}

	@Override
	public int getContentViewID() {
		return R.layout.activity_project_index;
	}

	@Override
	public String[] createTitleArray() {
		return new String[] {"one", "two","three"};
	}

	@Override
	public int[] createIdsArray() {
		return new int[]{R.id.radio_button0, R.id.radio_button1, R.id.radio_button2};
	}

	@Override
	public Class[] createClassArray() {
		return new Class[] { ProjectListActivity.class, RegularActivity.class,CreditorListActivity.class };
	}

	@Override
	public int getRaidoGroupId() {
		return R.id.main_radio;
	}

	@Override
	public void setDefaultTab() {
		// The middle radio button is selected on start, so the second tab opens first.
		chooseTabHost(R.id.radio_button1);
	}

}
