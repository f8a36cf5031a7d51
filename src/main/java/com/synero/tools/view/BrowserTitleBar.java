/*
 * Binds click handling to the title-bar views that are already in an activity's content. Back
 * finishes the activity, and the right button forwards to an optional listener. Construct it only
 * after the activity's layout is set.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.tools.R;

/**
 * Title bar of a screen whose layout includes simple_title_bar: back button (finishes the
 * activity), title and an optional right image button.
 */
public class BrowserTitleBar implements View.OnClickListener {

	private Activity activity;
	private TextView titleView;
	private ImageView backView, rightView;
	private View rightLayout;
	private OnRightClickListener rightListener;

	public BrowserTitleBar(Context context) {
		// The cast needs a real Activity context; any other Context throws ClassCastException.
		activity = (Activity) context;
		titleView = (TextView) activity.findViewById(R.id.top_title);
		backView = (ImageView) activity.findViewById(R.id.top_menu);
		rightView = (ImageView) activity.findViewById(R.id.top_menu2);
		rightLayout = activity.findViewById(R.id.top_menu2_layout);
		backView.setOnClickListener(this);
		// The layout around the right icon is the click target, so taps on its padding count too.
		rightLayout.setOnClickListener(this);
		// The right button starts hidden; callers must call setRightVisible(true) to show it.
		rightLayout.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setBackVisible(boolean visible) {
		backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setRightVisible(boolean visible) {
		rightLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setRightImage(int resId) {
		rightView.setImageResource(resId);
	}

	public void setOnRightClickListener(OnRightClickListener listener) {
		this.rightListener = listener;
	}

	@Override
	public void onClick(View v) {
		// A tap on the right layout with no listener set is ignored.
		if (v == backView) {
			activity.finish();
		} else if (v == rightLayout && rightListener != null) {
			rightListener.onRightClick();
		}
	}

	public interface OnRightClickListener {
		public void onRightClick();
	}
}
