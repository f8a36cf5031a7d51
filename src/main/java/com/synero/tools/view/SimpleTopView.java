/*
 * Wraps a title bar already present in the activity's layout, looking up its title, right-hand
 * text, two menu images and containers by id. Setters change text, colors, background and
 * visibility. One click handler serves the left image and the right menu container: the left image
 * calls its listener and then, by default, finishes the activity; the right container calls only
 * its listener.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.R;

public class SimpleTopView implements OnClickListener {

	private RelativeLayout mLayout;

	private ImageView mMenuImageView1;

	private TextView mRightMenuText;

	private RelativeLayout mRightMenuLayout;

	private TextView mTitleTextView;
	private ImageView mMenuImageView2;
	boolean isLftFinish = true;

	private Activity mActivity;

	/**
	 * Requires every listed id in the activity's current content view; a missing one gives null
	 * and fails when its click listener is set.
	 */
	public SimpleTopView(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		mTitleTextView = (TextView) mActivity.findViewById(R.id.top_title);
		mRightMenuText = (TextView) mActivity.findViewById(R.id.top_rignt_menu_text);
		mMenuImageView1 = (ImageView) mActivity.findViewById(R.id.top_menu);
		mMenuImageView2 = (ImageView) mActivity.findViewById(R.id.top_menu2);
		mLayout = (RelativeLayout) mActivity.findViewById(R.id.top_layout);
		mRightMenuLayout = (RelativeLayout) mActivity.findViewById(R.id.top_menu2_layout);

		mMenuImageView1.setOnClickListener(this);
		mRightMenuLayout.setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	public void setRightText(String menu) {
		mRightMenuText.setText(menu);
	}

	public void setRightTextColor(int color) {
		mRightMenuText.setTextColor(color);
	}

	/**
	 * The value goes to setTextColor, so it is read as a color, such as 0xffff0000.
	 */
	public void setTitleColor(int resId) {
		mTitleTextView.setTextColor(resId);
	}

	public void setBackground(int resId) {
		mLayout.setBackgroundResource(resId);
	}

	public void setBackgroundColor(int color) {
		mLayout.setBackgroundColor(color);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	public void setBackgroundColor(String color) {
		mLayout.setBackgroundColor(Color.parseColor(color));
	}

	public void setTitleTextSize(float size) {
		mTitleTextView.setTextSize(size);
	}

	/**
	 * Text and image share the right slot, so showing the text hides the image.
	 */
	public void showRightTextMenu() {
		mRightMenuLayout.setVisibility(View.VISIBLE);
		mRightMenuText.setVisibility(View.VISIBLE);
		mMenuImageView2.setVisibility(View.GONE);
	}

	public void hideRightTextMenu() {
		mRightMenuLayout.setVisibility(View.GONE);
		mRightMenuText.setVisibility(View.GONE);
		mMenuImageView2.setVisibility(View.GONE);
	}

	/**
	 * Accepts a Bitmap or an Integer resource id; other types and null change nothing.
	 */
	public void setLeftMenuImage(Object mImage) {
		if (mImage instanceof Bitmap) {
			mMenuImageView1.setImageBitmap((Bitmap) mImage);
		} else if (mImage instanceof Integer) {
			mMenuImageView1.setImageResource((Integer) mImage);
		}
	}

	public void setRightMenuImage(Object mImage) {
		if (mImage instanceof Bitmap) {
			mMenuImageView2.setImageBitmap((Bitmap) mImage);
		} else if (mImage instanceof Integer) {
			mMenuImageView2.setImageResource((Integer) mImage);
		}
	}

	/**
	 * INVISIBLE keeps the image's space in the layout, unlike GONE.
	 */
	public void showLeftImage(boolean show) {
		if (show) {
			mMenuImageView1.setVisibility(View.VISIBLE);
		} else {
			mMenuImageView1.setVisibility(View.INVISIBLE);
		}
	}

	public void showRightImage(boolean show) {
		if (show) {
			mRightMenuLayout.setVisibility(View.VISIBLE);
		} else {
			mRightMenuLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The left listener runs before finish(), so it still sees the activity alive.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mMenuImageView1.getId()) {
			if (leftListener != null) {
				leftListener.onClick();
			}
			if (isLftFinish) {
				mActivity.finish();
			}
		} else if (v.getId() == mRightMenuLayout.getId()) {
			if (rightListener != null) {
				rightListener.onClick();
			}
		}
	}

	/**
	 * Passing false keeps the activity open when the left image is tapped.
	 */
	public void setLeftIsFisnish(boolean isFinish) {
		this.isLftFinish = isFinish;
	}

	private OnTopViewClickListener leftListener;
	private OnTopViewClickListener rightListener;

	/**
	 * Always returns false; a null listener is ignored, so a listener, once set, cannot be
	 * cleared.
	 */
	public boolean onLeftMenuListener(OnTopViewClickListener listener) {
		if (listener != null) {
			leftListener = listener;
		}
		return false;
	}

	public void onRightMenuListener(OnTopViewClickListener listener) {
		if (listener != null) {
			rightListener = listener;
		}
	}

	public TextView getTitleView() {
		return mTitleTextView;
	}

	public interface OnTopViewClickListener {
		public void onClick();
	}

}
