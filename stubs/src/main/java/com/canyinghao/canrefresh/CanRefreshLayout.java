// Stand-in for the CanRefresh library's CanRefreshLayout: holds a header (id can_refresh_header),
// the content (can_content_view) and a footer (can_refresh_footer). Pulling the content down past
// the header height calls the refresh listener, pulling it up calls the load-more listener;
// a() / b() end the refresh / the load.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CanRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Load-more listener under its short name. */
	public interface a extends OnLoadMoreListener {
	}

	/** Refresh listener under its short name. */
	public interface b extends OnRefreshListener {
	}

	private View header, content, footer;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean refreshEnabled = true, loadMoreEnabled = true;
	private boolean refreshing, loading, dragging;
	private int headerHeight;
	private float downY, offset;
	private final int touchSlop;

	public CanRefreshLayout(Context context) {
		this(context, null);
	}

	public CanRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = findViewById(R.id.can_refresh_header);
		footer = findViewById(R.id.can_refresh_footer);
		content = findViewById(R.id.can_content_view);
		for (int i = 0; content == null && i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				content = child;
			}
		}
		if (header instanceof com.canyinghao.canrefresh.b) {
			((com.canyinghao.canrefresh.b) header).setIsHeaderOrFooter(true);
		}
		if (footer instanceof com.canyinghao.canrefresh.b) {
			((com.canyinghao.canrefresh.b) footer).setIsHeaderOrFooter(false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left, h = bottom - top;
		if (header != null) {
			header.layout(0, -header.getMeasuredHeight(), w, 0);
		}
		if (footer != null) {
			footer.layout(0, h, w, h + footer.getMeasuredHeight());
		}
		applyOffset();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	/** The pull distance that triggers a refresh or a load. */
	public void setHeaderHeight(int height) {
		headerHeight = height;
	}

	/** Ends the refresh. */
	public void a() {
		if (refreshing) {
			refreshing = false;
			finish(header);
		}
	}

	/** Ends the load-more. */
	public void b() {
		if (loading) {
			loading = false;
			finish(footer);
		}
	}

	private void finish(View view) {
		if (view instanceof com.canyinghao.canrefresh.b) {
			((com.canyinghao.canrefresh.b) view).d();
		}
		// The content snaps straight back here with no animation, and the complete state set just
		// above is replaced by the idle state at once; the library's layout animates this return
		// instead.
		offset = 0;
		applyOffset();
		if (view instanceof com.canyinghao.canrefresh.b) {
			((com.canyinghao.canrefresh.b) view).a();
		}
	}

	private int threshold(View view) {
		if (headerHeight > 0) {
			return headerHeight;
		}
		return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : 1;
	}

	private void applyOffset() {
		if (header != null) {
			header.setTranslationY(Math.max(offset, 0));
		}
		if (content != null) {
			content.setTranslationY(offset);
		}
		if (footer != null) {
			footer.setTranslationY(Math.min(offset, 0));
		}
	}

	private boolean canPullDown() {
		return refreshEnabled && !refreshing && !loading && (content == null || !content.canScrollVertically(-1));
	}

	private boolean canPullUp() {
		return loadMoreEnabled && !refreshing && !loading && (content == null || !content.canScrollVertically(1));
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
			if (!dragging) {
				dragging = true;
				View started = moved > 0 ? header : footer;
				if (started instanceof com.canyinghao.canrefresh.b) {
					((com.canyinghao.canrefresh.b) started).b();
				}
			}
			offset = moved > 0 ? (canPullDown() ? moved : 0) : (canPullUp() ? moved : 0);
			applyOffset();
			View pulled = offset > 0 ? header : footer;
			if (offset != 0 && pulled instanceof com.canyinghao.canrefresh.b) {
				((com.canyinghao.canrefresh.b) pulled).a(Math.abs(offset) / threshold(pulled));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			release(ev.getActionMasked() == MotionEvent.ACTION_UP);
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private void release(boolean up) {
		if (up && offset > 0 && offset >= threshold(header)) {
			refreshing = true;
			offset = threshold(header);
			applyOffset();
			if (header instanceof com.canyinghao.canrefresh.b) {
				((com.canyinghao.canrefresh.b) header).c();
			}
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		} else if (up && offset < 0 && -offset >= threshold(footer)) {
			loading = true;
			offset = -threshold(footer);
			applyOffset();
			if (footer instanceof com.canyinghao.canrefresh.b) {
				((com.canyinghao.canrefresh.b) footer).c();
			}
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		} else {
			offset = 0;
			applyOffset();
			if (header instanceof com.canyinghao.canrefresh.b) {
				((com.canyinghao.canrefresh.b) header).a();
			}
			if (footer instanceof com.canyinghao.canrefresh.b) {
				((com.canyinghao.canrefresh.b) footer).a();
			}
		}
	}
}
