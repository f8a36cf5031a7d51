/*
 * A ScrollView that notes the Y position of each touch-down and, while dragging, tests whether the
 * view is scrolled to the bottom. All scrolling is still handled by ScrollView.
 */
package com.jalrera.p2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private int lastTouchY;

	public MyScrollView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			lastTouchY = (int) event.getY();
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Needs a first child. Scroll offset plus view height is the visible bottom edge: 600
			// + 400 against a 1000-tall child meets the test.
			if (getScrollY() + getHeight() >= getChildAt(0).getHeight()) {

			}
		}
		return super.onTouchEvent(event);
	}

}
