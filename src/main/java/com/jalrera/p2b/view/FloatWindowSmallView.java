package com.jalrera.p2b.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Floating red-packet button over the home screen: drag moves the window, a tap opens the link.
 */
public class FloatWindowSmallView extends LinearLayout {

	public static int viewWidth;
	public static int viewHeight;

	private final WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	private final ImageView hbView;
	private final TextView nameView;
	private String hbUrl;
	private String hbLink;

	private float downRawX, downRawY;
	private int downX, downY;
	private boolean dragged;

	public FloatWindowSmallView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		viewWidth = (int) (64 * density);
		viewHeight = (int) (84 * density);
		hbView = new ImageView(context);
		hbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(hbView, new LayoutParams(viewWidth, viewWidth));
		nameView = new TextView(context);
		nameView.setGravity(Gravity.CENTER);
		nameView.setTextSize(12);
		nameView.setSingleLine(true);
		addView(nameView, new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT));
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	public void setHbUrl(String url) {
		hbUrl = url;
	}

	public void setHbLink(String link) {
		hbLink = link;
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public ImageView getHbView() {
		return hbView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = mParams == null ? 0 : mParams.x;
			downY = mParams == null ? 0 : mParams.y;
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
				dragged = true;
			}
			if (dragged && mParams != null) {
				mParams.x = downX + (int) dx;
				mParams.y = downY + (int) dy;
				windowManager.updateViewLayout(this, mParams);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				openLink();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void openLink() {
		if (TextUtils.isEmpty(hbLink) || "null".equals(hbLink)) {
			return;
		}
		Intent intent = new Intent(getContext(), MBrowserview.class);
		intent.putExtra("URL", hbLink);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
