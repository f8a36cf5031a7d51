// Stand-in for Android-PullToRefresh's PullToRefreshBase (the fork the app uses): the refreshable
// view with a header above and a footer below; pulling past the header's height and letting go
// calls the OnRefreshListener; onRefreshComplete() / f() end it. c is the fork's label listener,
// told when a pull from the start (a) or from the end (b) begins.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.TopLoadingLayout;

/**
 * A pull moves the inner view and the header or footer by half the finger's travel through
 * translation, and letting go past their measured height calls the refresh listener at once.
 * Unlike the library, nothing animates here: the snap to the refreshing position and the return to
 * zero in onRefreshComplete() both happen immediately.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean start() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean end() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Label listener: a pull from the start (a) or from the end (b) begins. */
	public interface c {
		void a(LoadingLayout loadingLayout);

		void b(LoadingLayout loadingLayout);
	}

	private final T refreshableView;
	private final LoadingLayout header, footer;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private c labelListener;
	private boolean refreshing, dragging;
	private float downY, offset;
	private final int touchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		header = new TopLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
		footer = new FooterLayout(context);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Views declared inside this one in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The library hands XML children to the refreshable view, or throws when it is no
		// ViewGroup; here an AdapterView such as ListView, or a plain view, gets them added to
		// this frame instead.
		if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	/** True when the current (or last) pull came from the start. */
	public final boolean g() {
		return currentMode == Mode.PULL_FROM_START;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final void setOnRefreshLableListener(c listener) {
		labelListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				header.setLastUpdatedLabel(label);
				footer.setLastUpdatedLabel(label);
			}
		};
	}

	public final void onRefreshComplete() {
		refreshing = false;
		offset = 0;
		applyOffset();
		header.reset();
		footer.reset();
	}

	/** Same as onRefreshComplete(). */
	public final void f() {
		onRefreshComplete();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left, h = bottom - top;
		header.layout(0, -header.getMeasuredHeight(), w, 0);
		footer.layout(0, h, w, h + footer.getMeasuredHeight());
		applyOffset();
	}

	private void applyOffset() {
		header.setTranslationY(Math.max(offset, 0));
		refreshableView.setTranslationY(offset);
		footer.setTranslationY(Math.min(offset, 0));
	}

	private boolean canPullDown() {
		// While refreshing, pulls are refused and touches pass to the inner view, whereas the
		// library by default intercepts move events during a refresh.
		return !refreshing && mode.start() && !refreshableView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		return !refreshing && mode.end() && !refreshableView.canScrollVertically(1);
	}

	private static int threshold(View view) {
		return Math.max(view.getMeasuredHeight(), 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
				dragging = true;
				downY = ev.getY();
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float moved = (ev.getY() - downY) / 2;
			if (moved > 0 && !canPullDown() || moved < 0 && !canPullUp()) {
				moved = 0;
			}
			if (offset == 0 && moved != 0) {
				currentMode = moved > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
				if (labelListener != null) {
					if (moved > 0) {
						labelListener.a(header);
					} else {
						labelListener.b(footer);
					}
				}
			}
			offset = moved;
			applyOffset();
			if (offset > 0) {
				header.onPull(offset / threshold(header));
			} else if (offset < 0) {
				footer.onPull(-offset / threshold(footer));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			LoadingLayout pulled = offset > 0 ? header : footer;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset != 0 && Math.abs(offset) >= threshold(pulled)) {
				refreshing = true;
				offset = offset > 0 ? threshold(header) : -threshold(footer);
				applyOffset();
				pulled.refreshing();
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	/** The footer: shows the labels set on it. */
	private static class FooterLayout extends LoadingLayout {
		FooterLayout(Context context) {
			super(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
		}

		@Override
		protected int getDefaultDrawableResId() {
			return R.drawable.icon_refresh_bottom;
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
		}

		@Override
		protected void c() {
		}

		@Override
		protected void d() {
		}
	}
}
