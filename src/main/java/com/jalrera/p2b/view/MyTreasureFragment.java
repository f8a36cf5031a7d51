/*
 * Shows a MyTreasureFragmentSub page and a MyTreasureFragmentEndSub page in a ViewPager, with a
 * two-button RadioGroup acting as tabs. Swiping checks the page's button in onPageSelected, and
 * checking a button moves the pager in onCheckedChanged. The fragment is the listener for both
 * widgets, and TreasurePagerAdapter supplies the pages from this fragment's child manager.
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
import com.jalrera.p2b.my.MyTreasureFragmentEndSub;
import com.jalrera.p2b.my.MyTreasureFragmentSub;

public class MyTreasureFragment extends Fragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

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
		return inflater.inflate(R.layout.layout_my_treasure, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		radioGroup = (RadioGroup) view.findViewById(R.id.main_radio_treasure);
		radioButton0 = (RadioButton) view.findViewById(R.id.radio_button0_treasure);
		radioButton1 = (RadioButton) view.findViewById(R.id.radio_button1_treasure);
		radioGroup.setOnCheckedChangeListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.regular_pager_treasure);
		viewPager.setOnPageChangeListener(this);
		// Pages live in this fragment's child manager, not in the activity's fragment manager.
		viewPager.setAdapter(new TreasurePagerAdapter(getChildFragmentManager()));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking a button here fires onCheckedChanged, which then requests the page already
		// showing. Any other position leaves the buttons unchanged.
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
		// Only these two button ids move the pager; the -1 of a cleared group, or any other id,
		// falls through.
		switch (checkId) {
			case R.id.radio_button0_treasure:
				viewPager.setCurrentItem(0);
				break;
			case R.id.radio_button1_treasure:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	private class TreasurePagerAdapter extends FragmentPagerAdapter {

		public TreasurePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new page is built on each call and no reference to it is kept. getItem runs only
			// when the child manager does not already hold the page for that position, and
			// getCount limits positions to 0 and 1.
			if (position == 0)
				return new MyTreasureFragmentSub();
			else if (position == 1)
				return new MyTreasureFragmentEndSub();
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

}
