package com.jalrera.p2b.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Payment state ring: a spinning arc while loading, then a full circle, green for success or red
 * after setPaintFail().
 */
public class CustomView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean loading;
	private int startAngle;

	private final Runnable spin = new Runnable() {
		@Override
		public void run() {
			if (loading) {
				startAngle = (startAngle + 10) % 360;
				invalidate();
				postDelayed(this, 16);
			}
		}
	};

	public CustomView(Context context) {
		super(context);
		init();
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.parseColor("#4CAF50"));
	}

	public void startLoading() {
		if (!loading) {
			loading = true;
			post(spin);
		}
	}

	public void stopLoading() {
		loading = false;
		removeCallbacks(spin);
		invalidate();
	}

	public void setPaintFail() {
		paint.setColor(Color.parseColor("#FF383F"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		if (loading) {
			canvas.drawArc(oval, startAngle, 90, false, paint);
		} else {
			canvas.drawArc(oval, 0, 360, false, paint);
		}
	}
}
