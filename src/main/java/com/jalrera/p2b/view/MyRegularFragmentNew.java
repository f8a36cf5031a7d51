/*
 * Shows a MyRegularFragment page and a MyRegularFragmentEnd page in a ViewPager, with a two-button
 * RadioGroup acting as tabs, and keeps the two in step. Swiping to a page checks its button in
 * onPageSelected, and checking a button moves the pager in onCheckedChanged. The fragment is the
 * listener for both widgets, and RegularPagerAdapter keeps each page it builds in a field.
 */
package com.jalrera.p2b.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrera.p2b.R;
import com.jalrera.p2b.my.MyRegularFragment;
import com.jalrera.p2b.my.MyRegularFragmentEnd;

public class MyRegularFragmentNew extends Fragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RadioButton radioButton0, radioButton1;

	private MyRegularFragment regularFragment;
	private MyRegularFragmentEnd regularFragmentEnd;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated without a parent; the fragment manager attaches the returned view
		// to the container.
		return inflater.inflate(R.layout.layout_my_regular, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		radioGroup = (RadioGroup) view.findViewById(R.id.main_radio);
		radioButton0 = (RadioButton) view.findViewById(R.id.radio_button0);
		radioButton1 = (RadioButton) view.findViewById(R.id.radio_button1);
		radioGroup.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.regular_pager);
		viewPager.setOnPageChangeListener(this);
		// Pages are created in the child fragment manager of this fragment, not the activity's
		// fragment manager.
		viewPager.setAdapter(new RegularPagerAdapter(getChildFragmentManager()));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking a button here fires onCheckedChanged, which asks the pager for the page it
		// already shows. Positions other than 0 and 1 leave the buttons unchanged.
		switch (position) {
			case 0:
				radioButton0.setChecked(true);
				radioButton1.setChecked(false);
				break;
			case 1:
				radioButton0.setChecked(false);
				radioButton1.setChecked(true);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Only the two known buttons move the pager. Any other id, such as the -1 a RadioGroup
		// reports when its check is cleared, is ignored.
		switch (checkId) {
			case R.id.radio_button0:
				viewPager.setCurrentItem(0);
				break;
			case R.id.radio_button1:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	private class RegularPagerAdapter extends FragmentPagerAdapter {

		public RegularPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount is 2, so only positions 0 and 1 are requested. FragmentPagerAdapter calls
			// getItem only when that page is not already in the child manager, and each call
			// replaces the stored reference with the new page.
			if (position == 0) {
				regularFragment = new MyRegularFragment();
				return regularFragment;
			} else if (position == 1) {
				regularFragmentEnd = new MyRegularFragmentEnd();
				return regularFragmentEnd;
			}
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

}
