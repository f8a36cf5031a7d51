package com.jalrera.p2b.view;

import java.text.DecimalFormat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts up from 0 to a number, then calls its end listener.
 */
public class RiseNumberTextView extends TextView implements RiseNumberController {

	public interface EndListener {
		public void onEndFinish();
	}

	private static final int TYPE_FLOAT = 0;
	private static final int TYPE_INT = 1;
	private static final int TYPE_LONG = 2;

	private float number;
	private long longNumber;
	private int type = TYPE_FLOAT;
	private boolean isAmount;
	private long duration = 1000;
	private EndListener mEndListener;
	private ValueAnimator animator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RiseNumberTextView withNumber(float number) {
		return setNumber(number);
	}

	@Override
	public RiseNumberTextView setNumber(float number) {
		this.number = number;
		type = TYPE_FLOAT;
		isAmount = false;
		return this;
	}

	@Override
	public RiseNumberTextView setNumberInt(int number) {
		this.number = number;
		longNumber = number;
		type = TYPE_INT;
		return this;
	}

	@Override
	public RiseNumberTextView setNumberLong(long number) {
		this.number = number;
		longNumber = number;
		type = TYPE_LONG;
		return this;
	}

	@Override
	public RiseNumberTextView setNumberAnimated(float number, boolean isAdmout) {
		setNumber(number);
		isAmount = isAdmout;
		return this;
	}

	@Override
	public void setOnEnd(EndListener onEnd) {
		mEndListener = onEnd;
	}

	/**
	 * Restarts the count from 0; the listener set at the end time is called once.
	 */
	@Override
	public void start() {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format((Float) animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				setText(type == TYPE_FLOAT ? format(number) : String.valueOf(longNumber));
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	private String format(float value) {
		if (type == TYPE_INT || type == TYPE_LONG) {
			return String.valueOf((long) value);
		}
		return new DecimalFormat(isAmount ? "#,##0.00" : "0.00").format(value);
	}
}
