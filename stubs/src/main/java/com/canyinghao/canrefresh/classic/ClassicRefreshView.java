// Stand-in for the CanRefresh library's classic header/footer: one line of text that follows
// the pull (pull / release / refreshing / complete texts set by the caller).
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.b;

public class ClassicRefreshView extends FrameLayout implements b {

	private final TextView text;
	private CharSequence pullStr = "下拉刷新";
	private CharSequence releaseStr = "释放刷新";
	private CharSequence refreshingStr = "正在刷新";
	private CharSequence completeStr = "刷新完成";

	public ClassicRefreshView(Context context) {
		this(context, null);
	}

	public ClassicRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClassicRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setText(pullStr);
		// This stub shows only this one line of text, with no arrow or progress icon beside it,
		// unlike the library's classic header and footer.
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setPullStr(CharSequence s) {
		pullStr = s;
		text.setText(s);
	}

	public void setReleaseStr(CharSequence s) {
		releaseStr = s;
	}

	public void setRefreshingStr(CharSequence s) {
		refreshingStr = s;
	}

	public void setCompleteStr(CharSequence s) {
		completeStr = s;
	}

	@Override
	public void a() {
		text.setText(pullStr);
	}

	@Override
	public void b() {
	}

	@Override
	public void c() {
		text.setText(refreshingStr);
	}

	@Override
	public void d() {
		text.setText(completeStr);
	}

	@Override
	public void a(float pullDistancePercent) {
		text.setText(pullDistancePercent < 1f ? pullStr : releaseStr);
	}

	@Override
	public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {
	}
}
