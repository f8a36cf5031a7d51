/*
 * Shows two swipeable tabs: a white TabPageIndicator draws the titles from getPageTitles above a
 * ViewPager, and HongBaoPagerAdapter builds each page through createPage. Each page index is
 * paired with the layout at the same position in getPageLayouts. onViewCreated reads rootView to
 * find both widgets, so onCreateView must have run first. setViewPager comes before
 * setupPageListener, so the listener lands on the indicator that already drives the pager.
 */
package com.jalrera.p2b.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.tools.log.XkLogger;
import com.viewpagerindicator.TabPageIndicator;
import com.jalrera.p2b.R;

/**
 * 我的红包界面
 */
public class MyHongBaoView extends Fragment{

	private View rootView;
	private ViewPager viewPager;

	private TabPageIndicator tabIndicator;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.simple_top_viewpager_indicator_layout_sub, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 找到控件
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		// 选择页的控件
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		// 背景颜色
		tabIndicator.setBackgroundColor(Color.WHITE);

		// 注册Adapter
		viewPager.setAdapter(new HongBaoPagerAdapter(getChildFragmentManager(), getPageTitles(), getPageLayouts()));
		// The indicator reads the page count and titles from the pager's adapter, so the adapter
		// is set first.
		tabIndicator.setViewPager(viewPager);
		// 注册事件
		setupPageListener();
	}



	/**
	 * 返回页面的布局
	 */
	public int[] getPageLayouts() {

		return new int[] { R.layout.simple_refresh_listview_hongbao, R.layout.simple_refresh_listview };
	}

	/**
	 * 各个页的名称
	 */
	public String[] getPageTitles() {

		return new String[] { "投资红包", "现金红包" };
	}

	/**
	 * 创建某一页面
	 */
	public Fragment createPage(int index, int layout) {
		// Index 0 and index 1 each get their own page class, built with the layout passed in. The
		// adapter's count is the two titles, so the pager only asks for those two indices.
		Fragment page;
		if (index == 0) {
			page = new InvestHongBaoView(0, layout, getActivity());



		} else if(index == 1) {
			page = new HongBaoView(0, layout, getActivity(),1);
		} else {
			page = new WelfareView(index, layout, getActivity());
		}
		return page;
	}

	/**
	 * 注册监听页面变动事件
	 */
	public void setupPageListener() {
		// The listener is set on the indicator, not the pager, because setViewPager makes the
		// indicator the pager's own listener. The indicator then forwards page events to the
		// listener given here.
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	/**
	 * 页面适配器
	 */
	class HongBaoPagerAdapter extends FragmentPagerAdapter {

		private String[] titles;

		private int[] layoutIds;
		private int layoutType;

		private HongBaoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public HongBaoPagerAdapter(FragmentManager fm, String[] titles, int[] layoutIds) {
			this(fm);
			this.titles = titles;
			this.layoutIds = layoutIds;
		}

		public HongBaoPagerAdapter(FragmentManager fm, String[] titles, int layoutType) {
			this(fm);
			this.titles = titles;
			this.layoutType = layoutType;
		}

		@Override
		public Fragment getItem(int index) {
			// A nonzero layoutType gives every page that one layout. Zero, the default left by the
			// titles-and-ids constructor, picks layoutIds[index]: index 1 gets
			// simple_refresh_listview, and createPage builds a HongBaoView with it.
			int layout = layoutType;
			if (layoutType == 0)
				layout = layoutIds[index];
			XkLogger.error("Get Item : " + index);
			return createPage(index, layout);
		}

		@Override
		public int getCount() {
			// The page count follows the title array, so the titles and the layoutIds must have
			// the same length.
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
