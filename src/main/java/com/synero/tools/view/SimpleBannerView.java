/*
 * Runs a looping ViewPager banner in the given Activity. createImageBanner sets or refreshes the
 * adapter and (re)schedules a runnable that keeps reposting itself every loopTime seconds.
 * Removing the old callback first stops two loops from running at once.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.synero.tools.R;
import com.synero.tools.adapter.SimpleBannerAdapter;
import com.synero.tools.bean.Banner;

import java.util.List;

public class SimpleBannerView {

	private Activity mActivity;
	private SimpleBannerAdapter vpAdapter;
	private ViewPager vp;
	private LinearLayout banner_layout;
	/**
	 * Starts at 1 because page 0 is already showing when the first tick fires.
	 */
	private int index = 1;
	private Handler mHandler;
	private BannerRunnable mRunnable;
	public Class clz;

	public SimpleBannerView(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		vp = (ViewPager) mActivity.findViewById(R.id.viewpager);
		mHandler = new Handler();
		banner_layout = (LinearLayout) mActivity.findViewById(R.id.banner_layout);
	}

	public void createImageBanner(List<Banner> array, int loopTime) {
		if (vpAdapter == null) {
			vpAdapter = new SimpleBannerAdapter(array, mActivity.getBaseContext(), clz);
			vp.setAdapter(vpAdapter);
		} else {
			vpAdapter.setBannerList(array);
		}

		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable.changeData(array.size(), loopTime);
		} else {
			mRunnable = new BannerRunnable(array.size(), loopTime);
		}

		// Keeps every banner page alive instead of recreating pages while scrolling.
		vp.setOffscreenPageLimit(array.size());
		mHandler.postDelayed(mRunnable, loopTime * 1000);
	}

	public void setBrowserView(Class clz) {
		this.clz = clz;
	}
	
	public void changeBannerList(List<Banner> list){
		vpAdapter.setBannerList(list);
	}

	class BannerRunnable implements Runnable {
		private int count;
		private int time;

		public BannerRunnable(int count, int time) {
			super();
			this.count = count;
			this.time = time;
		}

		public void changeData(int count, int time) {
			this.count = count;
			this.time = time;
		}

		/**
		 * Shows index and then advances it, wrapping at count; with 3 banners the pages go 1, 2,
		 * 0, 1 and so on.
		 */
		@Override
		public void run() {
			if (mActivity.isFinishing()) {
				return;
			}
			vp.setCurrentItem(index);
			index++;
			if (index >= count) {
				index = 0;
			}
			mHandler.postDelayed(mRunnable, time * 1000);
		}

	}

}
