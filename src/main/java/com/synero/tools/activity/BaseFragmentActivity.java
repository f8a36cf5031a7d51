/*
 * Hosts a two-page ViewPager of subclass fragments under a left and a right header tab, plus a top
 * button that closes the activity. onCreate inflates the subclass layout, wires each tab to
 * setCurrentItem, attaches the pager adapter and picks the start page from the "TYPE" intent
 * extra. Page changes come back through onPageSelected, which enlarges the selected tab's text and
 * shows only its underline. The layout must hold every view id looked up here, since each result
 * is used without a null check.
 */
package com.synero.tools.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.tools.R;

public abstract class BaseFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
    private TextView textLeft;
    private TextView textRight;
    private View underlineLeft;
    private View underlineRight;
    private ViewPager viewPager;
    private ImageView topMenu;

    private LinearLayout layoutLeft;
    private LinearLayout layoutRight;

    /**
     * Passed to setContentView; the layout it names must contain top_menu, both radio buttons,
     * both underlines, both tab layouts and assets_pager.
     */
    protected abstract int getLayoutId();

    /**
     * Called again on every PageAdapter.getItem, which reads only indexes 0 and 1, so the array
     * needs at least two entries.
     */
    protected abstract Fragment[] getFragments();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        topMenu = (ImageView) findViewById(R.id.top_menu);
        topMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textLeft = (TextView) findViewById(R.id.radio_button0);
        textRight = (TextView) findViewById(R.id.radio_button1);
        underlineLeft = findViewById(R.id.underline_left);
        underlineRight = findViewById(R.id.underline_right);

        layoutLeft = (LinearLayout) findViewById(R.id.layout_left);
        layoutRight = (LinearLayout) findViewById(R.id.layout_right);

        // The tab handlers read viewPager only when tapped, after onCreate has assigned it below.
        layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });

        layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        viewPager=(ViewPager)findViewById(R.id.assets_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));

        // A missing extra reads as 0 and opens the left page; any other value opens the right
        // page.
        if(getIntent().getIntExtra("TYPE",0) ==0){ // 根据外部传值设置显示页面
            viewPager.setCurrentItem(0);
        }else{
            viewPager.setCurrentItem(1);
        }
        getIntent().removeExtra("TYPE");//将标记清除，不影响下次默认显示

    }

    //设置显示页面的两个按钮
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }
    /**
     * Index 0 gives the left tab 20dip text and its underline, the right tab 15dip with its
     * underline gone; index 1 mirrors this, and any other index changes nothing.
     */
    @Override
    public void onPageSelected(int index) {
        switch (index) {
            case 0:
                textLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                textRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

                underlineLeft.setVisibility(View.VISIBLE);
                underlineRight.setVisibility(View.GONE);
                break;
            case 1:
                textLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                textRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

                underlineRight.setVisibility(View.VISIBLE);
                underlineLeft.setVisibility(View.GONE);

                break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves the two fragments from getFragments(); getCount is fixed at 2, so positions other
     * than 0 and 1, where getItem returns null, are not requested.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return BaseFragmentActivity.this.getFragments()[0];
            } else if (position == 1) {
                return BaseFragmentActivity.this.getFragments()[1];
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
