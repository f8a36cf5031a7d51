// Stand-in for Android-PullToRefresh's internal.LoadingLayout (the fork the app uses): the pull
// header/footer with an image (d) and a status text (id refresh_text) in a RelativeLayout (id
// refresh_top_layout); subclasses draw the states a() pull, b() refreshing, c() release, d() reset.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected static final Interpolator c_3 = new LinearInterpolator();

	/** The header image. */
	protected final ImageView d;
	private final RelativeLayout layout;
	private final TextView text, subText;
	private CharSequence pullLabel = "下拉刷新", releaseLabel = "松开刷新", refreshingLabel = "正在刷新";

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context);
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			pullLabel = "上拉加载";
			releaseLabel = "松开加载";
			refreshingLabel = "正在加载";
		}
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		layout = new RelativeLayout(context);
		layout.setId(R.id.refresh_top_layout);
		layout.setPadding(pad, pad, pad, pad);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		d = new ImageView(context);
		d.setImageResource(getDefaultDrawableResId());
		onLoadingDrawableSet(d.getDrawable());
		row.addView(d);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		text = new TextView(context);
		text.setId(R.id.refresh_text);
		text.setText(pullLabel);
		subText = new TextView(context);
		subText.setVisibility(View.GONE);
		texts.addView(text);
		texts.addView(subText);
		row.addView(texts);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(row, lp);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	/** Pulling, not yet past the threshold. */
	protected abstract void a();

	/** Refreshing. */
	protected abstract void b();

	/** Past the threshold: release to refresh. */
	protected abstract void c();

	/** Back to the idle state. */
	protected abstract void d();

	/** Hides the header's content. */
	public void e() {
		layout.setVisibility(View.INVISIBLE);
	}

	/** Shows the header's content again. */
	public void j() {
		layout.setVisibility(View.VISIBLE);
	}

	/** The pull, release and refreshing texts. */
	public void setLable(String pull, String release, String refreshing) {
		pullLabel = pull;
		releaseLabel = release;
		refreshingLabel = refreshing;
		text.setText(pull);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		subText.setText(label);
		subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	public final void onPull(float scale) {
		text.setText(scale < 1f ? pullLabel : releaseLabel);
		onPullImpl(scale);
		if (scale < 1f) {
			a();
		} else {
			c();
		}
	}

	public final void refreshing() {
		text.setText(refreshingLabel);
		b();
	}

	public final void reset() {
		text.setText(pullLabel);
		d();
	}
}
