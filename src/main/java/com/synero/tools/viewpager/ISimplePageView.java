/*
 * Activity base that hosts tabbed fragment pages in a ViewPager with a TabPageIndicator above it.
 * onCreate sets the content layout and builds a TabPagerAdapter from the tab titles and either one
 * shared layout id or one id per tab. It then attaches the indicator and calls onPageStart. The
 * adapter asks the subclass's getFragment for each position, passing that tab's layout id, so
 * subclasses only supply fragments, titles and layouts.
 */
package com.synero.tools.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.synero.tools.R;
import com.synero.tools.log.XkLogger;
import com.viewpagerindicator.TabPageIndicator;

public abstract class ISimplePageView extends FragmentActivity{

	private ViewPager pager;
	private TabPageIndicator indicator;
	
	private int pagerLayoutId;
	
	/**
	 * 必须重写的函数，主要是FagmentAdapter 以及LayoutId，这里ID如果传递了多个，就是多个ID，
	 * 如果传递了单个ID就是指所有Tab页面都采用同样的LayoutID
	 */
	public abstract Fragment getFragment(int position, int layoutId);
	public abstract void onPageStart();
	public abstract int[] getViewPagerLayouts();//获取单独的Layouts,用于不同的Tab页面对应不同的IdD
	public abstract int getViewPagerLayout();//获取通用LayoutId,用于所有的Tab页面都采用同一个LayoutId
	public abstract String[] getTabPageTitle();
	
	/**
	 * 主要用来设置指定Layout,根据不同情况，
	 * 分别重写函数，不需要重写onCreate,
	 * 返回0时使用默认Layout
	 */
	public abstract int setContentViewById();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = setContentViewById();
		// A custom layout must still contain views with the ids pager and indicator, because both
		// are looked up and used right after this.
		setContentView(id == 0 ? R.layout.simple_viewpager_indicator_layout : id);

		pager = (ViewPager)findViewById(R.id.pager);
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setTabBgColor(R.color.default_blue);
		// A non-zero shared layout id wins. getViewPagerLayouts is consulted only when the shared
		// id is 0.
		if (getViewPagerLayout() != 0) {
			pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), getTabPageTitle(), getViewPagerLayout()));
		}else {
			pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), getTabPageTitle(), getViewPagerLayouts()));
		}
		indicator.setViewPager(pager);
		// With the limit set to the tab count, every tab lies within the limit of the current one.
		// For example, with 3 tabs and a limit of 3, all pages stay created while swiping instead
		// of being torn down.
		pager.setOffscreenPageLimit(getTabPageTitle().length);
		onPageStart();
	}
	public void setCurrentByType(int index){
		pager.setCurrentItem(index);
	}
	/**
	 * Adapter with two modes, chosen by the constructor: one layout id for every tab, or an array
	 * indexed by position. The tab count and titles both come from titles.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter{
		
		private int[] layoutIds;
		private String[] titles;
		private int singleLayoutId;
		private TabPagerAdapter(FragmentManager fm){
			super(fm);
		}
		
		public TabPagerAdapter(FragmentManager fm,String[] titles, int[] layoutIds){
			this(fm);
			this.titles = titles;
			this.layoutIds = layoutIds;
		}
		public TabPagerAdapter(FragmentManager fm,String[] titles, int layoutId){
			this(fm);
			this.titles = titles;
			this.singleLayoutId = layoutId;
		}
		
		@Override
		public Fragment getItem(int position) {
			// singleLayoutId stays 0 only when the array constructor was used. For example,
			// position 2 then uses layoutIds[2], so the array needs at least as many entries as
			// there are titles.
			int layoutId = singleLayoutId == 0 ? layoutIds[position] : singleLayoutId;
			XkLogger.error("Get Item : " + position);
			return getFragment(position, layoutId);
		}
		public int getCount() {
			return titles.length;
		}
		
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
	public ViewPager getmViewPager(){
		return pager;
	}
	public TabPageIndicator getmTabPageIndicator(){
		return indicator;
	}
}
