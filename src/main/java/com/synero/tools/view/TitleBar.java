/*
 * Wraps a title bar that is already in the activity's layout: it finds the title text, right-menu
 * text, two menu icons and two layouts by id, and sets their text, colours, sizes, icons and
 * visibility. A tap on the left icon runs the left listener if one is set; otherwise it hides the
 * soft keyboard and finishes the activity. A tap on the right layout runs only the right listener.
 * The constructor needs these views to exist, because it attaches click handling to two of them at
 * once.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.R;

public class TitleBar implements OnClickListener {

	private Activity activity;
	private TextView titleView, rightMenuText;
	private RelativeLayout titleLayout, menu2Layout;
	private ImageView menuIcon, menuIcon2;

	/**
	 * When no left listener is set, this decides whether the left icon closes the activity.
	 */
	boolean finishOnBack = true;

	private OnMenuClickListener leftListener;
	private OnMenuClickListener rightListener;

	public TitleBar(Activity activity) {
		this.activity = activity;
		titleView = (TextView) activity.findViewById(R.id.top_title);
		rightMenuText = (TextView) activity.findViewById(R.id.top_rignt_menu_text);
		menuIcon = (ImageView) activity.findViewById(R.id.top_menu);
		menuIcon2 = (ImageView) activity.findViewById(R.id.top_menu2);
		titleLayout = (RelativeLayout) activity.findViewById(R.id.top_layout);
		menu2Layout = (RelativeLayout) activity.findViewById(R.id.top_menu2_layout);

		menuIcon.setOnClickListener(this);
		menu2Layout.setOnClickListener(this);
	}

	public void setTitle(String title) {
		if (titleView != null && title != null) {
			// Html.fromHtml removes the markup, so "<b>Home</b>" is shown as "Home"; a null title
			// is ignored.
			titleView.setText(Html.fromHtml(title).toString());
		}
	}

	public void setRightMenuText(String text) {
		rightMenuText.setText(text);
	}

	public void setRightMenuTextColor(int color) {
		rightMenuText.setTextColor(color);
	}
	
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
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
	 * TextView treats this single-argument size as scaled pixels (sp).
	 */
	public void setTitleSize(float pixelSize) {
		titleView.setTextSize(pixelSize);
	}
	
	public void setTitleSizeWithUnit(int unit, float size) {
		titleView.setTextSize(unit, size);
	}
	
	/**
	 * Shows the right menu as text: the layout and text become visible and the second icon is
	 * hidden.
	 */
	public void showRightMenu() {
		menu2Layout.setVisibility(View.VISIBLE);
		rightMenuText.setVisibility(View.VISIBLE);
		menuIcon2.setVisibility(View.GONE);
	}
	
	public void hideRightMenu() {
		// INVISIBLE keeps the menu's space in the layout, unlike GONE.
		menu2Layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * A Bitmap is set as the image and an Integer as a background resource; any other type is
	 * ignored.
	 */
	public void setMenuIcon(Object resource) {
		if (resource instanceof Bitmap) {
			menuIcon.setImageBitmap((Bitmap) resource);
		} else if (resource instanceof Integer) {
			menuIcon.setBackgroundResource((Integer) resource);
		}
	}
	
	public void setMenu2Icon(Object resource) {
		if (resource instanceof Bitmap) {
			menuIcon2.setImageBitmap((Bitmap) resource);
		} else if (resource instanceof Integer) {
			menuIcon2.setBackgroundResource((Integer) resource);
		}
	}

	public void setMenuVisible(boolean visible) {
		if (visible) {
			menuIcon.setVisibility(View.VISIBLE);
		} else {
			menuIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setMenu2Visible(boolean visible) {
		if (visible) {
			menu2Layout.setVisibility(View.VISIBLE);
		} else {
			menu2Layout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// A left listener replaces the default back action, so finishOnBack applies only when no
		// listener is set.
		if (view.getId() == menuIcon.getId()) {
			if (leftListener != null) {
				leftListener.onMenuClick();
			} else if (finishOnBack) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				activity.finish();
			}
		} else if (view.getId() == menu2Layout.getId()) {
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

	public TextView getTitleView() {
		return titleView;
	}

	public interface OnMenuClickListener {
		public void onMenuClick();
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String normalize(String source) {
		return source;
	}

	/**
	 * Each channel is written as hex and padded to two digits, then upper-cased; for example,
	 * (255, 8, 0) gives "#FF0800".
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
