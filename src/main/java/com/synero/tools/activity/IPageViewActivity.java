/*
 * Abstract pager screen: onCreate calls setupPager and then loadData. setupPager chooses the
 * content layout, makes one IFragment per title, binds the adapter and indicator, and registers
 * this activity for page events. Page events then call loadPage, which passes the fragment's root
 * view to the subclass's createPageView. Back-to-exit is off unless a subclass enables it with
 * setDoubleBackExit.
 */
package com.synero.tools.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.synero.tools.R;
import com.synero.tools.adapter.IFragmentAdapter;
import com.synero.tools.view.IPageView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager base that builds each page's IPageView only when its page is first reached, and stores it
 * in pageViews by position.
 */
public abstract class IPageViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
  protected String[] titles;
  protected IFragment[] fragments;
  protected int[] layoutIds;
  /**
   * A key is present only after loadPage has run for that page index.
   */
  protected Map<Integer, IPageView> pageViews;
  /**
   * Lets the first onPageScrolled call load the page it reports, which covers the page on screen
   * before any selection event.
   */
  private boolean firstScroll = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupPager();
    loadData();
  }

  /**
   * Calling this again replaces the content view and empties pageViews.
   */
  public void setupPager() {
    pageViews = new HashMap<Integer, IPageView>();
    int layout = getLayoutId();
    // 0 is what getLayoutId returns unless a subclass overrides it, and it selects the shared
    // indicator layout.
    if (layout == 0) layout = R.layout.viewpageindicator_layout;
    setContentView(layout);
    titles = createTitles();
    layoutIds = createLayoutIds();
    initFragments();
    // createLayoutIds runs a second time here, in the same way as in onCreate of the
    // fragment-based base.
    IFragmentAdapter mAdapter = new IFragmentAdapter(getSupportFragmentManager(), titles, createLayoutIds(), fragments);
    ViewPager mPager = (ViewPager) findViewById(R.id.pager);
    // Keeps every page's fragment view alive, so a view that createPageView has already wrapped is
    // not torn down by paging.
    mPager.setOffscreenPageLimit(titles.length);// 设置加载多页
    mPager.setAdapter(mAdapter);
    TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
    mIndicator.setViewPager(mPager);
    mIndicator.setOnPageChangeListener(this);
  }

  public int getLayoutId() {
    return 0;
  }

  public abstract void loadData();

  public abstract String[] createTitles();

  public abstract int[] createLayoutIds();

  public abstract IPageView createPageView(int position, View view);

  public IFragment getFragment(int position) {
    return fragments[position];
  }

  private void initFragments() {
    fragments = new IFragment[titles.length];
    for (int i = 0; i < titles.length; i++) {
      fragments[i] = new IFragment(i);
    }
  }

  /**
   * The root view is null if the fragment has not yet built its view. A second call for the same
   * position replaces the stored IPageView.
   */
  protected void loadPage(int position) {
    IPageView pageView = createPageView(position, getFragment(position).getRootView());
    pageViews.put(position, pageView);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (firstScroll) {
      firstScroll = false;
      loadPage(position);
    }
  }

  @Override
  public void onPageSelected(int position) {
    // Selecting a page that already has an entry does nothing, so selection builds each page's
    // view at most once.
    if (pageViews.get(position) == null) {
      loadPage(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  private long lastBackPressTime;
  /**
   * While false, the back key gets the default handling.
   */
  private boolean doubleBackExit = false;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (doubleBackExit) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Same two-second window: a press at t shows the toast and a press before t+2000 ms exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
          Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
          lastBackPressTime = System.currentTimeMillis();
        } else {
          System.exit(0);
        }
        return true;
      }
      return super.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 双击后退退出,活动键盘监听
   *
   * @param passExit
   *          是否按双击后退键退出
   */
  protected void setDoubleBackExit(boolean passExit) {
    this.doubleBackExit = passExit;
  }

}
