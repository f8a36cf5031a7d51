/*
 * Demo refresh list whose rows are made locally, ten at a time, by createItems(mRefreshPage). The
 * start of the activity and bottom refreshes pass rows to refreshListView, while top refreshes
 * pass them to refreshListViewByNew. Each row string is written under the key "TEXT" into
 * R.id.dome_index_title.
 */
package com.synero.tools.demo;

import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.R;
import com.synero.tools.activity.XRefreshListView;
import com.synero.tools.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DomeRefreshListView extends XRefreshListView {

  @Override
  public int setContentViewId() {
    return R.layout.dome_refresh_listview;
  }

  @Override
  protected String[] getKeys() {
    return new String[] { "TEXT" };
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
    map.put("TEXT", bean.toString());
    return map;
  }

  @Override
  public void initialise() {}

  @Override
  public void findViewsById() {}

  @Override
  public void setViewsValue() {}

  @Override
  public void setViewsOnListener() {}

  @Override
  protected void refreshByTop() {
    // Top refresh rebuilds rows for the current mRefreshPage and hands them to
    // refreshListViewByNew instead of refreshListView.
    refreshListViewByNew(createItems(mRefreshPage));
  }

  @Override
  protected void refreshByBottom() {
    refreshListView(createItems(mRefreshPage));
  }

  /** the demo rows are made locally, so there is no request to start */
  @Override
  protected void onStartHttpClient() {}

  @Override
  protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {}

  @Override
  public void onStartActivity() {
    refreshListView(createItems(mRefreshPage));
    TitleBarHelper.init(this);
  }

  public List<String> createItems(int page) {
    List<String> list = new ArrayList<String>();
    // Covers (page-1)*10+1 through page*10, so every page has ten rows. Page 1 gives 1 to 10 and
    // page 2 gives 11 to 20; page 0 gives -9 to 0.
    for (int i = (page - 1) * 10 + 1; i <= page * 10; ++i) {
      list.add("Refresh Count " + i);
    }
    return list;
  }

}
