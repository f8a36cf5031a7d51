/*
 * Abstract base for a tabbed pager screen. onCreate sets the shared indicator layout, asks the
 * subclass for titles and layout ids, and makes one IFragment per title. It gives them to an
 * IFragmentAdapter on the ViewPager, binds a TabPageIndicator and registers the subclass's page
 * listener. It then calls setupPager last, so subclasses can rely on titles, layoutIds and
 * fragments being filled by then. Pressing back twice within two seconds ends the process.
 */
package com.synero.tools.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.synero.tools.R;
import com.synero.tools.adapter.IFragmentAdapter;
import com.viewpagerindicator.TabPageIndicator;

public abstract class IFragmentActivity extends FragmentActivity {
  protected String[] titles;
  protected IFragment[] fragments;
  protected int[] layoutIds;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.viewpageindicator_layout);
    titles = createTitles();
    layoutIds = createLayoutIds();
    initFragments();
    // Calls createLayoutIds again instead of passing layoutIds, so that hook runs twice on each
    // create.
    IFragmentAdapter mAdapter = new IFragmentAdapter(getSupportFragmentManager(), titles, createLayoutIds(), fragments);
    ViewPager mPager = (ViewPager) findViewById(R.id.pager);
    // With the limit equal to the page count, every page's fragment view stays built while the
    // user pages.
    mPager.setOffscreenPageLimit(titles.length);// 设置加载多页
    mPager.setAdapter(mAdapter);
    TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
    mIndicator.setViewPager(mPager);
    // The listener is registered through the indicator, which receives the pager's page events
    // once setViewPager has run.
    mIndicator.setOnPageChangeListener(createPageListener());
    setupPager();
  }

  public abstract void setupPager();

  public abstract String[] createTitles();

  public abstract int[] createLayoutIds();

  public abstract ViewPager.OnPageChangeListener createPageListener();

  /**
   * position must lie in 0 to titles.length - 1, or the array access throws.
   */
  public IFragment getFragment(int position) {
    return fragments[position];
  }

  private void initFragments() {
    // One fragment per title, so the array from createLayoutIds is expected to have at least
    // titles.length entries.
    fragments = new IFragment[titles.length];
    for (int i = 0; i < titles.length; i++) {
      fragments[i] = new IFragment(i);
    }
  }

  /**
   * Starts at 0, so the first back press always shows the toast.
   */
  private long lastBackPressTime;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Example: a first press at t shows the toast; a second press at t+1500 ms exits, while one
      // at t+2500 ms shows the toast again and restarts the window.
      if (System.currentTimeMillis() - lastBackPressTime > 2000) {
        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
      } else {
        System.exit(0);
      }
      // Returning true consumes the back key, so the default finish does not run.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
