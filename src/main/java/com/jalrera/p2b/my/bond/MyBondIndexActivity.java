/*
 * Shows the user's bonds in four tabs: transferring, transferable, transferred out and purchased.
 * getFragment builds a MyBondView for each page from its position and style. getViewPagerLayouts
 * returns null and getViewPagerLayout gives one list layout; onPageStart sets the title bar.
 */
package com.jalrera.p2b.my.bond;

import android.support.v4.app.Fragment;

import com.synero.tools.viewpager.ISimplePageView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MyBondView;

/**
 * 我的债券索引页
 */
public class MyBondIndexActivity extends ISimplePageView{
    @Override
    public int setContentViewById() {
        return R.layout.simple_top_viewpager_indicator_layout_bond;
    }

    @Override
    public String[] getTabPageTitle() {
        return new String[]{"转让中","可转让","已转出","已购买"};
    }

    @Override
    public int[] getViewPagerLayouts() {
        return null;
    }

    @Override
    public int getViewPagerLayout() {
        return R.layout.simple_refresh_listview;
    }

    @Override
    public Fragment getFragment(int position, int style) {
        return new MyBondView(position,style,this);
    }

    @Override
    public void onPageStart() {
        TitleBarFactory.createBlueTitleBar(this,"我的债权");
    }
}
