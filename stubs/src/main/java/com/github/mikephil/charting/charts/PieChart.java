// Stand-in for MPAndroidChart's PieChart: draws the slices of its data set in their colours,
// each as its share of the sum, with an optional hole and the centre text; animateXY grows them.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {

	private PieData data;
	private CharSequence centerText;
	/**
	 * touchEnabled, rotationEnabled and usePercentValues are only stored: this stub handles no
	 * touch and draws no value labels, whereas MPAndroidChart uses them for touch handling,
	 * rotating and percent values.
	 */
	private boolean drawCenterText = true, drawHole = true, touchEnabled = true, rotationEnabled = true, usePercentValues;
	private float holeRadius = 50f, transparentCircleRadius = 55f, phase = 1f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(Color.DKGRAY);
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public PieData getData() {
		return data;
	}

	public void setCenterText(CharSequence text) {
		centerText = text;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	/** Hole radius in percent of the chart's radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	/** Radius of the half-transparent ring around the hole, in percent of the chart's radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	/** Grows the slices from nothing over the longer of the two durations. */
	public void animateXY(int durationX, int durationY) {
		// One 0-to-1 phase over the longer duration drives every slice; MPAndroidChart's animateXY
		// runs separate X and Y animators.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationX, durationY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (r <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		// Null data still draws the hole and centre text here; MPAndroidChart draws its no-data
		// text instead.
		float sum = data == null ? 0 : data.getYValueSum();
		if (sum > 0) {
			PieDataSet set = data.getDataSet();
			oval.set(cx - r, cy - r, cx + r, cy + r);
			float angle = 270f;
			float gap = (float) Math.toDegrees(set.getSliceSpace() / r);
			for (int i = 0; i < set.getEntries().size(); i++) {
				float sweep = set.getEntries().get(i).getValue() / sum * 360f * phase;
				if (sweep > 0) {
					paint.setColor(set.getColor(i));
					canvas.drawArc(oval, angle + gap / 2, Math.max(sweep - gap, 0.1f), true, paint);
				}
				angle += sweep;
			}
		}
		if (drawHole) {
			paint.setColor(Color.WHITE);
			paint.setAlpha(100);
			canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
			paint.setAlpha(255);
			canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
		}
		if (drawCenterText && centerText != null) {
			int width = (int) Math.max(r * holeRadius / 100f * 1.6f, 1);
			StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f,
					false);
			canvas.save();
			canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
			layout.draw(canvas);
			canvas.restore();
		}
	}
}
