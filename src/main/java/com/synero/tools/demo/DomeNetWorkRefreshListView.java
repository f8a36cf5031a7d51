/*
 * Demo refresh list filled from the network. The base class supplies the request address through
 * getUrl and passes the response body to onHttpSuccess. onHttpSuccess uses getData to take out the
 * record array and turns each record's "title" into a row string. createMapData then writes that
 * string into the row layout under the key "TEXT". The top and bottom refresh hooks are empty, so
 * refresh gestures start no work here.
 */
package com.synero.tools.demo;

import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.R;
import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.synero.tools.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomeNetWorkRefreshListView extends XRefreshListViewByNetWorkView {

  @Override
  public int setContentViewId() {
    return R.layout.dome_refresh_listview;
  }

  @Override
  public void initialise() {
  }

  @Override
  protected String getUrl() {
    return "http://app.sample-finance.example/project/list?page=";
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
    // Uses toString, so any item type works; onHttpSuccess supplies Strings.
    map.put("TEXT", bean.toString());
    return map;
  }

  @Override
  protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  public void findViewsById() {

  }

  @Override
  public void setViewsValue() {

  }

  @Override
  public void setViewsOnListener() {

  }

  /**
   * Returns data.list only when the top-level "code" is 1. A missing code counts as 0, and a
   * missing "data" or text that fails to parse also gives null, with the parse error printed.
   * Example: {"code":1,"data":{"list":[...]}} returns the array, and {"code":0} returns null.
   */
  public static JSONArray getData(String content) {
    try {
      JSONObject obj = new JSONObject(content);
      int code = obj.optInt("code", 0);
      if (code == 1) {
        JSONObject json = obj.optJSONObject("data");
        if (json != null) {
          return json.optJSONArray("list");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public List<?> onHttpSuccess(String finalTag, Object tag, String description) {
    try {
      JSONArray array = getData(description);
      if (array != null) {
        List<Object> list = new ArrayList<Object>();
        JSONObject json;
        // The array length is read once, before the loop.
        for (int i = 0, lenght = array.length(); i < lenght; ++i) {
          json = array.getJSONObject(i);
          list.add(json.optString("title"));
        }
        return list;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void refreshByTop() throws Exception {

  }

  @Override
  protected void refreshByBottom() throws Exception {

  }

  @Override
  public void onStartActivity() {
    TitleBarHelper.init(this);
  }

}
