/*
 * Draws a numeric badge as a small popup over an anchor view. The first call with a non-zero
 * number creates a single PopupWindow holding an ImageView with a bitmap of the number, sized to a
 * third of the anchor's height. Later calls reuse that popup, swapping the bitmap, dismissing it
 * at zero or below, or showing it again for a positive number. showCount and showCountMe share the
 * popup and differ only in horizontal offset; hide and show toggle the image, not the popup.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.synero.tools.image.BitmapUtils;

public class RedCountTools {
	private PopupWindow mPopWindow;
	private ImageView mImageView;
	
	public void showCount(Context context, int number, View view) {
		// For an anchor 90 px tall the badge is 30 by 30 px.
		int popSize = view.getHeight()/3;
		Bitmap mBitmap = BitmapUtils.createBitmap(number, 50);
		if (mPopWindow == null) {
			if(number != 0) {
				mImageView = new ImageView(context);
				mImageView.setImageBitmap(mBitmap);
				mPopWindow= new PopupWindow(context);
				mPopWindow.setContentView(mImageView);
				mPopWindow.setWidth(popSize);
				mPopWindow.setHeight(popSize);
				mPopWindow.setOutsideTouchable(false);
				mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
				mPopWindow.setFocusable(false);
				// For a 100 px wide view the x offset is 100*4/5-10 = 70. A y offset of minus the
				// view height lifts the popup from below the anchor to its top edge.
				mPopWindow.showAsDropDown(view, view.getWidth() * 4/5 - 10, view.getHeight() * -1);
			} 
		} else {
			if (mPopWindow.isShowing()) {
				if (number <= 0) {
					mPopWindow.dismiss();
				} else {
					mImageView.setImageBitmap(mBitmap);
				}
			} else {
				if (number > 0) {
					mImageView.setImageBitmap(mBitmap);
					// Showing it again uses width*4/5, 80 for a 100 px view, without the 10 px
					// shift used on first show.
					mPopWindow.showAsDropDown(view, view.getWidth() * 4/5, view.getHeight() * -1);
				}
			}
		}
		
		
		
	}
	
	/**
	 * Same logic as showCount at 3/5 of the width, 50 px for a 100 px view on first show.
	 * Whichever method runs first creates the shared popup.
	 */
	public void showCountMe(Context context, int number, View view) {
		int popSize = view.getHeight()/3;
		Bitmap mBitmap = BitmapUtils.createBitmap(number, 50);
		if (mPopWindow == null) {
			if(number != 0) {
				mImageView = new ImageView(context);
				mImageView.setImageBitmap(mBitmap);
				mPopWindow= new PopupWindow(context);
				mPopWindow.setContentView(mImageView);
				mPopWindow.setWidth(popSize);
				mPopWindow.setHeight(popSize);
				mPopWindow.setOutsideTouchable(false);
				mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
				mPopWindow.setFocusable(false);
				mPopWindow.showAsDropDown(view, view.getWidth() * 3/5 - 10, view.getHeight() * -1);
			} 
		} else {
			if (mPopWindow.isShowing()) {
				if (number <= 0) {
					mPopWindow.dismiss();
				} else {
					mImageView.setImageBitmap(mBitmap);
				}
			} else {
				if (number > 0) {
					mImageView.setImageBitmap(mBitmap);
					mPopWindow.showAsDropDown(view, view.getWidth() * 3/5, view.getHeight() * -1);
				}
			}
		}
		
	}
	
	/**
	 * Hides only the image; the popup window stays shown.
	 */
	public void hide() {
		if (mImageView != null) {
			mImageView.setVisibility(View.GONE);
		}
		
	}
	
	public void show() {
		if (mImageView != null) {
			mImageView.setVisibility(View.VISIBLE);
		}
	}
}
