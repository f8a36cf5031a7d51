package com.synero.tools.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages show the views of the list. With three or more views the pages cycle through them endlessly (page n shows
 * view n % size, so a caller may start far from 0, as the payback calendar does); a pager keeps the page on each
 * side alive, so fewer views than three give one page per view.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	private boolean cycles() {
		return views.size() >= 3;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : (cycles() ? Integer.MAX_VALUE : views.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// a cycling view may already show on its new page: it is moved there by instantiateItem instead
		if (!cycles()) {
			container.removeView((View) object);
		}
	}
}
