/*
 * Feeds a FragmentPagerAdapter with IFragment instances built in advance, one per page, and gives
 * each a Bundle holding its position, title and layout id when getItem returns it. The page count
 * comes from Title, and mFragment and layoutIds are indexed by the same position, so both must be
 * at least as long as Title.
 */
package com.synero.tools.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.synero.tools.activity.IFragment;
import com.synero.tools.common.IWhat;

public class IFragmentAdapter extends FragmentPagerAdapter {
	
	private IFragment mFragment[] ;
	private String[] Title ;
	private int[] layoutIds ;
	
	public IFragmentAdapter(FragmentManager fm,String[] Title,int[] layoutIds,IFragment[] mFragment) {
		super(fm);
		this.Title = Title;
		this.mFragment = mFragment ;
		this.layoutIds = layoutIds ;
	}

	@Override
	public Fragment getItem(int position) {
		IFragment fragment = this.mFragment[position];
		Bundle args = new Bundle();
		args.putInt(IWhat.POSITION,position);
		args.putString(IWhat.TITLE, Title[position]);
		args.putInt(IWhat.LAYOUT, layoutIds[position]);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside Title; with 3 titles, position 4 gives Title[1].
		return Title[position % Title.length];
	}

	@Override
	public int getCount() {
		return Title.length;
	}
}
