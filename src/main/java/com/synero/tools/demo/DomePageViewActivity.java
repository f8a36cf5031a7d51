/*
 * Two-tab demo of IPageViewActivity. Both pages use the simple_refresh_listview layout, and each
 * page gets a DomePageView built on its fragment's view the first time it is reached. loadData
 * does nothing.
 */
package com.synero.tools.demo;

import android.view.View;

import com.synero.tools.R;
import com.synero.tools.activity.IPageViewActivity;
import com.synero.tools.view.IPageView;

public class DomePageViewActivity extends IPageViewActivity {

  @Override
  public void loadData() {
  }

  @Override
  public int[] createLayoutIds() {
    // Two layouts, one for each of the two titles.
    return new int[] { R.layout.simple_refresh_listview, R.layout.simple_refresh_listview };
  }

  @Override
  public String[] createTitles() {
    return new String[] { "一", "二" };
  }

  @Override
  public IPageView createPageView(int position, View view) {
    return new DomePageView(this, view);
  }

}
