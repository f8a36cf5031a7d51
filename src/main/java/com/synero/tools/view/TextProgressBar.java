/*
 * Draws the whole-number percentage of progress over getMax, centred on the standard horizontal
 * bar after the bar itself is drawn.
 */
package com.synero.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that writes its percentage in the middle.
 */
public class TextProgressBar extends ProgressBar {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// A text size of 12dp in pixels, for example 24px at density 2.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates: 37 of 120 gives 30%. A max of 0 gives 0% instead of dividing
		// by zero.
		String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// drawText takes a baseline, so adding half the text height centres the text vertically.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2, (getHeight() + bounds.height()) / 2, paint);
	}
}
