/*
 * Supplies one fragment per tab from a ResultStatus list: the tab's code picks the fragment type,
 * and its message becomes the page title.
 */
package com.jalrera.p2b.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalrera.p2b.bean.ResultStatus;
import com.jalrera.p2b.my.bond.CreditorListFragment;
import com.jalrera.p2b.project.ProjectListFragment;
import com.jalrera.p2b.project.RegularFragment2;

import java.util.List;

public class ProductPagerAdapter extends FragmentPagerAdapter{
	
	private List<ResultStatus> tabs;
	
	public ProductPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Only this constructor sets tabs, which getItem, getCount and getPageTitle all read.
	 */
	public ProductPagerAdapter(FragmentManager fm,List<ResultStatus> tabs) {
		super(fm);
		this.tabs=tabs;
	}
	@Override
	public Fragment getItem(int position) {
		ResultStatus r=tabs.get(position);//获取标签类型
		// The dingqi code and any unrecognised code both create RegularFragment2 with the code
		// passed as tabType; for example, code "x" yields a RegularFragment2 with tabType "x".
		if("dingqi".equals(r.getCode())){
			RegularFragment2 f=new RegularFragment2();
			Bundle b=new Bundle();
			b.putString("tabType",r.getCode());
			f.setArguments(b);
			return f;
		}else if("zhaizhuan".equals(r.getCode())){//债权转让
			return  new CreditorListFragment();
		}else if("linghuobao".equals(r.getCode())){
			return new ProjectListFragment();
		}else{
			RegularFragment2 f=new RegularFragment2();
			Bundle b=new Bundle();
			b.putString("tabType",r.getCode());
			f.setArguments(b);
			return f;
		}
	
	}
	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getMessage();
	}
	
}
