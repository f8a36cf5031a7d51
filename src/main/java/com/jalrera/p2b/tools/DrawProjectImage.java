/*
 * Renders a square bitmap of the given side length showing a progress value: a white background, a
 * thin orange outline circle, a thick orange arc sized by the progress, an icon inset inside and
 * the value as centered text. The draw steps share the offset field and each grows it, so they
 * must run in the fixed order used in DrawProjectImageByProgress.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.synero.tools.image.BitmapUtils;
import com.jalrera.p2b.R;

public class DrawProjectImage {

	private Context mContext;
	private int mWidth;
	private int centerX;
	private int centerY;
	private int r;
	/**
	 * Inset in pixels; steps raise it from 10 to 15 for the arc and to 20 for the icon.
	 */
	private int offset = 10;

	public DrawProjectImage(Context mContext, int width) {
		this.mContext = mContext;
		mWidth = width;
		centerX = mWidth / 2;
		centerY = mWidth / 2;
		// For width 200: centre (100,100) and outline radius 90, computed from the initial offset
		// of 10.
		r = width / 2 - offset;
	}

	public Bitmap DrawProjectImageByProgress(double progress) {
		Bitmap mBitmap = Bitmap.createBitmap(mWidth, mWidth,
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(Color.WHITE);
		// Resets the inset grown by the previous call; without it a second bitmap would use 30 and
		// 35 instead of 15 and 20.
		offset = 10;
		DrawBigCircle(mCanvas);
		DrawProgressCircle(progress, mCanvas);
		DrawImage(mCanvas);
		DrawNumber(progress, mCanvas);
		return mBitmap;
	}

	private void DrawBigCircle(Canvas mCanvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#FF6600"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mCanvas.drawCircle(centerX, centerY, r, mPaint);
	}

	private void DrawProgressCircle(double progress, Canvas mCanvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#FF6600"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(10);
		// On each draw this takes offset from 10 to 15, so the 10 px arc stroke sits just
		// inside the outline.
		offset = offset + (offset / 2);
		RectF rect = new RectF(offset, offset, mWidth - offset, mWidth - offset);
		// Progress is a fraction: 0.25 becomes 25, and ProgressToAngle gives 25 × 3.6 = 90
		// degrees.
		float angle = (float) ProgressToAngle(progress * 100);
		// 270 degrees is the top of the oval, and a positive sweep runs clockwise from there.
		mCanvas.drawArc(rect, 270, angle, false, mPaint);
	}

	private double ProgressToAngle(double d) {
		return 3.6f * d;
	}

	private void DrawImage(Canvas mCanvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// The inset becomes 20, so with width 200 the icon is scaled to a width of 160 and drawn
		// at (20,20).
		offset += 5;
		Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.icon_progress);

		mBitmap = BitmapUtils.cutToWidth(mBitmap, mWidth - offset * 2);

		mCanvas.drawBitmap(mBitmap, offset, offset, mPaint);
	}

	private void DrawNumber(double progress, Canvas mCanvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#FF6600"));
		mPaint.setTextSize(100);
		String familyName = "宋体";
		Typeface font = Typeface.create(familyName, Typeface.BOLD);
		mPaint.setTypeface(font);
		String number = Tools.doubleTo100((double) progress);
		float number_size = mPaint.measureText(number);

		// Centres the text horizontally; y is the text baseline, so the digits sit just above the
		// vertical centre.
		float number_x = (float) ((mWidth - number_size) / 2.0);
		mCanvas.drawText(number, number_x, centerY, mPaint);
	}
}
