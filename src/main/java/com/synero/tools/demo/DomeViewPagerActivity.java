/*
 * Three-page demo of ISimplePageView. Each tab title gets a DomeViewPagerView built on
 * simple_gridview_style and labeled with its position followed by ":Str".
 */
package com.synero.tools.demo;

import android.support.v4.app.Fragment;

import com.synero.tools.R;
import com.synero.tools.viewpager.ISimplePageView;

public class DomeViewPagerActivity extends ISimplePageView {

  @Override
  public int setContentViewById() {
    return 0;
  }

  @Override
  public String[] getTabPageTitle() {
    return new String[]{"一","二","三"};
  }

  @Override
  public int[] getViewPagerLayouts() {
    return null;
  }

  @Override
  public int getViewPagerLayout() {
    return R.layout.simple_gridview_style;
  }

  @Override
  public Fragment getFragment(int position, int layoutID) {
    // The label for page 1 is "1:Str".
    return new DomeViewPagerView(position, layoutID, this, position + ":Str");
  }

  @Override
  public void onPageStart() {
  }

}
