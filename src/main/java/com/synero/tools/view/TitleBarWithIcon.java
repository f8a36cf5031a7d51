/*
 * Wraps an icon-style title bar that is already in the activity's layout: it finds a title text,
 * title icon, menu icon, menu layout and background layout by id, and sets their content, colours
 * and visibility. A tap on the menu icon runs the left listener if set, then finishes the activity
 * when finishOnBack is true. A tap on the menu layout runs only the right listener.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.R;

public class TitleBarWithIcon implements OnClickListener {

	private Activity activity;
	private TextView titleText, titleView;
	private ImageView titleIcon, menuIcon;
	private LinearLayout menuLayout;
	private RelativeLayout titleLayout;

	boolean finishOnBack = true;

	private OnMenuClickListener leftListener;
	private OnMenuClickListener rightListener;

	public TitleBarWithIcon(Activity activity) {
		this.activity = activity;
		// titleView and titleText both look up top_title_tv, so setTitleColor and
		// setTitleTextColor change the same TextView.
		titleView = (TextView) activity.findViewById(R.id.top_title_tv);
		menuIcon = (ImageView) activity.findViewById(R.id.top_menu22);
		menuLayout = (LinearLayout) activity.findViewById(R.id.top_menu_ll);
		titleText = (TextView) activity.findViewById(R.id.top_title_tv);
		titleIcon = (ImageView) activity.findViewById(R.id.top_title_iv);
		titleLayout = (RelativeLayout) activity.findViewById(R.id.top_layout2);

		menuLayout.setOnClickListener(this);
		menuIcon.setOnClickListener(this);
	}

	public void setTitle(String title) {
		// Unlike TitleBar.setTitle, a null title is not checked; the markup is removed before the
		// text is set.
		titleText.setText(Html.fromHtml(title).toString());
	}

	public void setTitleIcon(int icon) {
		titleIcon.setImageResource(icon);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTitleTextColor(int color) {
		titleText.setTextColor(color);
	}

	public void setBackgroundResource(int resId) {
		titleLayout.setBackgroundResource(resId);
	}

	public void setBackgroundColor(int color) {
		titleLayout.setBackgroundColor(color);
	}

	public void setBackgroundColorHex(String hexColor) {
		titleLayout.setBackgroundColor(Color.parseColor(hexColor));
	}

	/**
	 * A Bitmap is set as the image and an Integer as a background resource; other types are
	 * ignored.
	 */
	public void setMenuIcon(Object resource) {
		if (resource instanceof Bitmap) {
			menuIcon.setImageBitmap((Bitmap) resource);
		} else if (resource instanceof Integer) {
			menuIcon.setBackgroundResource((Integer) resource);
		}
	}

	public void setMenuVisible(boolean visible) {
		if (visible) {
			menuIcon.setVisibility(View.VISIBLE);
		} else {
			menuIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == menuIcon.getId()) {
			if (leftListener != null) {
				leftListener.onMenuClick();
			}
			// The left listener runs first and does not stop finishing; only
			// setFinishOnBack(false) keeps the activity open.
			if (finishOnBack)
				activity.finish();
		} else if (view.getId() == menuLayout.getId()) {
			if (rightListener != null) {
				rightListener.onMenuClick();
			}
		}
	}

	public void setFinishOnBack(boolean finishOnBack) {
		this.finishOnBack = finishOnBack;
	}

	/**
	 * A null listener leaves the current one in place; the method returns false in every case.
	 */
	public boolean setLeftClickListener(OnMenuClickListener listener) {
		if (listener != null) {
			this.leftListener = listener;
		}
		return false;
	}

	public void setRightClickListener(OnMenuClickListener listener) {
		if (listener != null) {
			this.rightListener = listener;
		}
	}

	public interface OnMenuClickListener {
		public void onMenuClick();
	}

	public static String normalize(String source) {
		return source;
	}

	/**
	 * Same as TitleBar.toHexColor: each channel is padded to two hex digits and upper-cased, so
	 * (0, 128, 255) gives "#0080FF".
	 */
	public static String toHexColor(int r, int g, int b) {
		StringBuffer hex = new StringBuffer();
		String red = Integer.toHexString(r);
		String green = Integer.toHexString(g);
		String blue = Integer.toHexString(b);
		red = red.length() == 1 ? "0" + red : red;
		green = green.length() == 1 ? "0" + green : green;
		blue = blue.length() == 1 ? "0" + blue : blue;
		hex.append("#").append(red.toUpperCase()).append(green.toUpperCase())
				.append(blue.toUpperCase());
		return hex.toString();
	}

}
