package com.jalrera.p2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports the soft keyboard: true when its height shrinks (keyboard shown),
 * false when it grows back.
 */
public class MyLayout extends LinearLayout {

	public interface SizeChangeListener {
		public void onLayoutSizeChanged(boolean isChanged);
	}

	private SizeChangeListener mListener;

	public MyLayout(Context context) {
		super(context);
	}

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSizeListener(SizeChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and width-only changes are not keyboard events.
		if (mListener != null && oldh != 0 && h != oldh) {
			mListener.onLayoutSizeChanged(h < oldh);
		}
	}
}
