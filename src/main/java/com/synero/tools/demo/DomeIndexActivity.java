/*
 * Demo index screen built on XListActivity. initialise sets up a red "XTools" title bar with no
 * back button and calls isExit(true). onStartActivity fills the list with six row titles, and
 * tapping a row starts the matching demo activity. getKeys, getIds, getStyleId and createMapData
 * tell the base list how each title string is placed into the row layout.
 */
package com.synero.tools.demo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.R;
import com.synero.tools.activity.XListActivity;
import com.synero.tools.view.BrowserTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DomeIndexActivity extends XListActivity {
  @Override
  public int setContentViewId() {
    return R.layout.dome_index;
  }

  @Override
  public void initialise() {
    BrowserTitleBar titleBar = new BrowserTitleBar(this);
    titleBar.setTitle("XTools");
    titleBar.setTitleColor(android.graphics.Color.RED);
    titleBar.setBackVisible(false);
    isExit(true);
  }

  @Override
  public void findViewsById() {}

  @Override
  public void setViewsValue() {}

  @Override
  public void setViewsOnListener() {

  }

  @Override
  public void onStartActivity() {
    // The order of these titles must match the cases in onItemClick. Moving or adding an entry
    // means changing both.
    List<Object> list = new ArrayList<Object>();
    list.add("Index Tab View");
    list.add("Index Refresh ListView");
    list.add("Index Refresh ListView By NetWork");
    list.add("Banner View");
    list.add("Page View");
    list.add("View Pager");
    refreshListView(list);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Cases follow the order of the titles added in onStartActivity. For example, case 3 opens
    // DomeBannerView for "Banner View".
    switch (position) {
    case 0:
      startActivity(new Intent(this, DomeTabActivity.class));
      break;
    case 1:
      startActivity(new Intent(this, DomeRefreshListView.class));
      break;
    case 2:
      startActivity(new Intent(this, DomeNetWorkRefreshListView.class));
      break;
    case 3:
      startActivity(new Intent(this, DomeBannerView.class));
      break;
    case 4:
      startActivity(new Intent(this, DomePageViewActivity.class));
      break;
    case 5:
      startActivity(new Intent(this, DomeViewPagerActivity.class));
      break;
    // Any other position is ignored.
    default:
      break;
    }
  }

  @Override
  protected String[] getKeys() {
    // Parallel to getIds: the key "TITLE" is shown in R.id.dome_index_title.
    return new String[] { "TITLE" };
  }

  @Override
  protected int[] getIds() {
    return new int[] { R.id.dome_index_title };
  }

  @Override
  protected int getStyleId() {
    return R.layout.dome_style_index;
  }

  @Override
  protected HashMap<String, Object> createMapData(Object bean, HashMap<String, Object> map) {
    // The cast requires every list item to be a String; any other type throws ClassCastException.
    map.put("TITLE", (String) bean);
    return map;
  }

}
