/*
 * Cycles a single-line TextView through a list of strings. The self-reposting Runnable next runs
 * on a Handler of the constructing thread's looper and shows the following line with a fade-in.
 * startAutoScroll and stopAutoScroll start and end that chain.
 */
package com.synero.tools.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of lines one at a time, changing every textStillTime ms with a fade of animTime ms.
 */
public class VerticalTextview extends TextView {

	private List<String> textList = new ArrayList<String>();
	private int index = 0;
	private long textStillTime = 3000;
	private long animTime = 300;
	private Handler handler = new Handler();
	private boolean scrolling = false;

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// The empty check guards against modulo by zero. The flag stops a run that is already
			// queued once scrolling is off.
			if (!scrolling || textList.isEmpty()) {
				return;
			}
			// Wraps around: with 3 lines, index 2 goes to 0.
			index = (index + 1) % textList.size();
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(animTime);
			VerticalTextview.this.setText(textList.get(index));
			startAnimation(fade);
			// Reposting here keeps the cycle going; the new textStillTime applies from the next
			// post.
			handler.postDelayed(this, textStillTime);
		}
	};

	public VerticalTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	/**
	 * Text size in sp, padding in px and text colour.
	 */
	public void setText(int textSize, int padding, int textColor) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		setPadding(padding, padding, padding, padding);
		setTextColor(textColor);
	}

	public void setTextList(List<String> list) {
		textList.clear();
		// The list is copied, so later changes to the caller's list have no effect until
		// setTextList is called again.
		textList.addAll(list);
		index = 0;
		setText(textList.isEmpty() ? "" : textList.get(0));
	}

	public void setTextStillTime(int time) {
		this.textStillTime = time;
	}

	public void setAnimTime(int time) {
		this.animTime = time;
	}

	public void startAutoScroll() {
		// Stopping first prevents two chains from being queued, which would switch lines twice as
		// often.
		stopAutoScroll();
		scrolling = true;
		handler.postDelayed(next, textStillTime);
	}

	public void stopAutoScroll() {
		scrolling = false;
		handler.removeCallbacks(next);
	}
}
