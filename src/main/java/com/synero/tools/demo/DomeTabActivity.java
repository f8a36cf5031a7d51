/*
 * Five-tab demo of ITabIndexActivity. It supplies the content layout, the radio group id, five
 * titles, five radio button ids and five activity classes, all of them MainActivity. The three
 * arrays have five entries each, in matching order.
 */
package com.synero.tools.demo;

import com.synero.tools.MainActivity;
import com.synero.tools.R;
import com.synero.tools.activity.ITabIndexActivity;

public class DomeTabActivity extends ITabIndexActivity {

  @Override
  public int getContentViewID() {
    return R.layout.activity_index;
  }

  @Override
  public void initialise() { 
  }

  @Override
  public void findViewsById() {}

  @Override
  public void setViewsValue() {}

  @Override
  public void setViewsOnListener() { 
  }

  @Override
  public String[] createTitleArray() {
    return new String[] { "一", "二", "三", "四", "五" };
  }

  @Override
  public int[] createIdsArray() {
    return new int[] { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,
        R.id.radio_button4 };
  }

  @Override
  public Class[] createClassArray() {
    // Each tab opens the same MainActivity class.
    return new Class[] { MainActivity.class, MainActivity.class, MainActivity.class, MainActivity.class,
        MainActivity.class };
  }

  @Override
  public int getRaidoGroupId() {
    return R.id.main_radio;
  }

}
