/*
 * Classic pull-to-refresh header: an arrow and a text follow the pull distance, a spinning image
 * replaces the arrow in the state set by c(), and d() shows the completion text. The arrowFlipped
 * flag, shared by a(float) and the state methods, makes each crossing of the full-pull threshold
 * play a flip animation once; a(), c() and d() clear it. The four label strings have defaults and
 * setters, and a new value appears the next time its state is drawn. Views are found in
 * onFinishInflate, which must run before any callback.
 */
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.canyinghao.canrefresh.R;
import com.canyinghao.canrefresh.b;

/**
 * 经典刷新样式
 */

public class QmlcClassicRefreshView extends FrameLayout implements b {

	private TextView refreshText;

	private ImageView arrowImage;

	private ProgressBar progressBar;

	private ImageView loadingImage;

	/**
	 * Loaded from animation resources; rotateUp plays when the pull reaches full and rotateDown
	 * when it falls back below.
	 */
	private Animation rotateUpAnim;
	private Animation rotateDownAnim;
	private Animation loadingAnim;
	static final int ROTATE_DURATION = 1200;
	static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();


	/**
	 * True once rotateUpAnim has started and rotateDownAnim has not undone it, so repeated
	 * a(float) calls on the same side of the threshold do not restart the flip.
	 */
	private boolean arrowFlipped = false;

	private CharSequence completeStr = "刷新完成";
	private CharSequence refreshingStr = "正在刷新";
	private CharSequence pullStr = "下拉刷新";
	private CharSequence releaseStr = "释放刷新";

	public CharSequence getReleaseStr() {
		return releaseStr;
	}

	public void setReleaseStr(CharSequence releaseStr) {
		this.releaseStr = releaseStr;
	}

	public CharSequence getPullStr() {
		return pullStr;
	}

	public void setPullStr(CharSequence pullStr) {
		this.pullStr = pullStr;
	}

	public CharSequence getRefreshingStr() {
		return refreshingStr;
	}

	public void setRefreshingStr(CharSequence refreshingStr) {
		this.refreshingStr = refreshingStr;
	}

	public CharSequence getCompleteStr() {
		return completeStr;
	}

	public void setCompleteStr(CharSequence completeStr) {
		this.completeStr = completeStr;
	}

	public QmlcClassicRefreshView(Context context) {
		this(context, null);
	}

	public QmlcClassicRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QmlcClassicRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
		// Two turns per 1200 ms cycle about the image centre, repeating forever at a steady rate.
		loadingAnim = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnim.setInterpolator(LINEAR_INTERPOLATOR);
		loadingAnim.setDuration(ROTATE_DURATION);
		loadingAnim.setRepeatCount(Animation.INFINITE);
		loadingAnim.setRepeatMode(Animation.RESTART);


		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_refresh_qmlc, null);
		addView(view);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		refreshText = (TextView) findViewById(R.id.tvRefresh);
		arrowImage = (ImageView) findViewById(R.id.ivArrow);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		loadingImage = (ImageView) findViewById(R.id.refresh_loading);
	}

	@Override
	public void a() {
		// Hides the arrow and both loading indicators and clears the flip flag, but leaves the
		// text as it was.
		arrowFlipped = false;
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	@Override
	public void b() {

	}

	@Override
	public void c() {
		arrowFlipped = false;
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);

		loadingImage.setImageResource(R.drawable.icon_refresh_loading);
		// Attaching and then starting the rotation makes it begin afresh each time this state is
		// entered.
		loadingImage.setAnimation(loadingAnim);
		loadingImage.setVisibility(View.VISIBLE);
		loadingAnim.start();

		refreshText.setText(refreshingStr);

	}

	@Override
	public void d() {
		// Same hiding as a(), plus the completion label.
		arrowFlipped = false;
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		refreshText.setText(completeStr);


	}

	@Override
	public void a(float pullDistancePercent) {
		// Each call shows the arrow and hides both loading indicators, whatever the value.
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		// The threshold is a full pull: 0.6 shows pullStr and plays rotateDown only if the arrow
		// was flipped; 1.0 or 1.2 shows releaseStr and plays rotateUp once, so a later call with
		// 1.3 changes only the text.
		if (pullDistancePercent < 1.0f) {

			if (arrowFlipped) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnim);
				arrowFlipped = false;
			}

			refreshText.setText(pullStr);

		} else {
			refreshText.setText(releaseStr);


			if (!arrowFlipped) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnim);
				arrowFlipped = true;
			}

		}
	}

	@Override
	public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {
		// With false the arrow is turned 180 degrees as a static property; true leaves any earlier
		// rotation in place, and the flip animations play on top of it.
		if (!isHeaderOrFooter) {
			arrowImage.setRotation(180);
		}

	}
}
