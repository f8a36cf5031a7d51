/*
 * A GridView that measures itself at the full height of its content, so every row is shown rather
 * than scrolled.
 */
package com.jalrera.p2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使所有行都显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The mode takes the top two bits of a MeasureSpec, so Integer.MAX_VALUE >> 2 keeps the
        // size within the other 30 bits. AT_MOST lets the grid take as much height as its rows
        // need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
