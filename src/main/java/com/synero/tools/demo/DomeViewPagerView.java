/*
 * Grid page fragment for the demo pager. onFindViewById writes the inherited position into
 * simple_grid_text, and tapping that text shows this page's label as a short toast. The other
 * hooks are empty.
 */
package com.synero.tools.demo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synero.tools.R;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.viewpager.ISimplePageFragment;

public class DomeViewPagerView extends ISimplePageFragment {
  /**
   * Stays null when the three-argument constructor is used, so the toast then receives null.
   */
  private String label;

  public DomeViewPagerView(int layoutID, int position, Context context) {
    super(layoutID, position, context);
  }

  /**
   * Runs the three-argument constructor first and then stores the label text.
   */
  public DomeViewPagerView(int layoutID, int position, Context context, String content) {
    this(layoutID, position, context);
    label = content;
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onFindViewById(View view) {
    TextView t = (TextView) view.findViewById(R.id.simple_grid_text);
    t.setText(position + "");
    t.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The listener reads the label when the tap happens, not when the listener is created.
        ToastUtil.showShortToast(mContext, label);
      }
    });
  }

  @Override
  public void onStartView() {

  }

}
