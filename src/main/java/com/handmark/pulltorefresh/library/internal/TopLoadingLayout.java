/*
 * Implements a pull-to-refresh header that swaps its icon and status text as the pull state
 * changes, and spins the icon while a refresh runs. The constructor finds the header's container
 * and status text and builds one rotation that repeats without end. b() starts that rotation and
 * d() stops it and restores the first icon. e() and j() hide and show the whole container.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class TopLoadingLayout extends LoadingLayout {
	private RelativeLayout topLayout;
	private TextView statusText;
	static final int animationDuration = 1200;
	private Animation rotateAnimation;

	public TopLoadingLayout(Context context,
			com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		topLayout = (RelativeLayout) findViewById(R.id.refresh_top_layout);
		statusText = (TextView) findViewById(R.id.refresh_text);
		// Turns the icon two full turns (0 to 720 degrees) about the view's centre in each 1200 ms
		// cycle, so one turn takes 600 ms. INFINITE with RESTART keeps it looping until d() clears
		// it.
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(c_3);
		rotateAnimation.setDuration(animationDuration);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.icon_refresh_top;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
	}

	@Override
	protected void a() {
	}

	@Override
	protected void b() {
		d.setImageResource(R.drawable.icon_refresh_loading);
		// The same animation object is reused on every refresh, and d() stops it by calling
		// clearAnimation on that same view.
		d.setAnimation(rotateAnimation);
		rotateAnimation.start();
		statusText.setText("正在刷新");
	}

	@Override
	protected void c() {
		statusText.setText("松开刷新");
		d.setImageResource(R.drawable.icon_refresh_bottom);
	}

	@Override
	protected void d() {
		d.clearAnimation();
		d.setVisibility(View.VISIBLE);
		d.setImageResource(R.drawable.icon_refresh_top);
		// Only this text update is guarded against null; the icon calls above always run.
		if (statusText != null){
            statusText.setText("下拉刷新");
        }
	}

	@Override
	public void e() {
		if (topLayout.getVisibility() == View.VISIBLE) {
			topLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void j() {
		if (topLayout.getVisibility() == View.GONE) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}
}
