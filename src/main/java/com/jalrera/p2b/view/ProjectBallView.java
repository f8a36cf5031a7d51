/*
 * A custom View whose one- and two-argument constructors read the display width from the hosting
 * Activity and set a ball size of twice that width. It has no drawing code of its own.
 */
package com.jalrera.p2b.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProjectBallView extends View {

	private int screenWidth, ballSize;
	private Paint paint;

	public ProjectBallView(Context context) { super(context); initSize(context); }

	public ProjectBallView(Context context, AttributeSet attrs) { super(context, attrs); initSize(context); }

	public ProjectBallView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

	private void initSize(Context context) {
		// The context must be an Activity, or the cast throws. A display 1080 pixels wide gives a
		// ballSize of 2160.
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		ballSize = screenWidth * 2;
	}

}
