/*
 * Shows small badge popups over anchor views, each holding a bitmap that BitmapUtils.createBitmap
 * builds from a number. Two PopupWindow and ImageView pairs are kept. updatePrimaryPopup and
 * updateDotPopup both drive the first pair, and updateSecondaryPopup drives the second. Each
 * update creates and shows its popup on the first nonzero number. Later calls swap the image,
 * dismiss it for counts of zero or less, or re-show it when a positive count returns.
 * dismissPopups closes both and drops them, so the next update rebuilds them.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.synero.tools.image.BitmapUtils;
import com.jalrera.p2b.R;

public class PopupImageHelper {
	private PopupWindow firstPopup;
	private ImageView firstImage;
	private PopupWindow secondPopup;
	private ImageView secondImage;

	public void updatePrimaryPopup(Context context, int num, View anchor) {
		// A square popup one third of the anchor's height: a 90 px anchor gives 30×30. The size is
		// fixed when the popup is created and not changed later.
		int popupWidth = anchor.getHeight() / 3;
		int popupHeight = popupWidth;
		Bitmap bitmap = BitmapUtils.createBitmap(num, 50);
		if (firstPopup == null) {
			// Only exactly 0 skips creation. A negative count still creates and shows the popup.
			if (num == 0) {
				return;
			}
			firstImage = new ImageView(context);
			firstImage.setImageBitmap(bitmap);
			firstPopup = new PopupWindow(context);
			firstPopup.setContentView(firstImage);
			firstPopup.setWidth(popupWidth);
			firstPopup.setHeight(popupHeight);
			// Not focusable and not outside-touchable, so the badge leaves input with the screen
			// beneath it.
			firstPopup.setOutsideTouchable(false);
			// A transparent background leaves only the badge bitmap visible.
			firstPopup.setBackgroundDrawable(new ColorDrawable(context
					.getResources().getColor(android.R.color.transparent)));
			firstPopup.setFocusable(false);
			// Moved up by the anchor's height so the badge sits over the anchor's top instead of
			// below it. For a 200 px wide anchor, x is 200 * 4 / 5 - 10 = 150.
			firstPopup.showAsDropDown(anchor, anchor.getWidth() * 4 / 5 - 10,
					-1 * anchor.getHeight());
		} else {
			if (firstPopup.isShowing()) {
				if (num <= 0) {
					firstPopup.dismiss();
				} else {
					firstImage.setImageBitmap(bitmap);
				}
			} else {
				if (num > 0) {
					firstImage.setImageBitmap(bitmap);
					firstPopup.showAsDropDown(anchor, anchor.getWidth() * 4 / 5,
							-1 * anchor.getHeight());
				}
			}

		}
	}

	public void updateDotPopup(Context context, int num, View anchor) {
		int popupWidth = anchor.getHeight() / 3;
		int popupHeight = popupWidth;
		int dimensionPixelSize = (int) context.getResources().getDimension(
				R.dimen.default_dot_radius);
		// The bitmap size comes from the default_dot_radius dimension instead of the fixed 50 used
		// by updatePrimaryPopup.
		Bitmap bitmap = BitmapUtils.createBitmap(num, dimensionPixelSize);
		if (firstPopup == null) {
			if (num == 0) {
				return;
			}
			firstImage = new ImageView(context);
			firstImage.setImageBitmap(bitmap);
			firstPopup = new PopupWindow(context);
			firstPopup.setContentView(firstImage);
			firstPopup.setWidth(popupWidth);
			firstPopup.setHeight(popupHeight);
			firstPopup.setOutsideTouchable(false);
			firstPopup.setBackgroundDrawable(new ColorDrawable(context
					.getResources().getColor(android.R.color.transparent)));
			firstPopup.setFocusable(false);
			// Placed at the anchor's full width, just past its right edge.
			firstPopup.showAsDropDown(anchor, anchor.getWidth(),
					-1 * anchor.getHeight());
		} else {
			if (firstPopup.isShowing()) {
				if (num <= 0) {
					firstPopup.dismiss();
				} else {
					firstImage.setImageBitmap(bitmap);
				}
			} else {
				if (num > 0) {
					firstImage.setImageBitmap(bitmap);
					firstPopup.showAsDropDown(anchor, anchor.getWidth(),
							-1 * anchor.getHeight());
				}
			}

		}
	}

	/**
	 * Same flow as updateDotPopup, on its own popup pair, so two badges can show at once.
	 */
	public void updateSecondaryPopup(Context context, int num, View anchor) {
		int popupWidth = anchor.getHeight() / 3;
		int popupHeight = popupWidth;
		int dimensionPixelSize = (int) context.getResources().getDimension(
				R.dimen.default_dot_radius);
		Bitmap bitmap = BitmapUtils.createBitmap(num, dimensionPixelSize);
		if (secondPopup == null) {
			if (num == 0) {
				return;
			}
			secondImage = new ImageView(context);
			secondImage.setImageBitmap(bitmap);
			secondPopup = new PopupWindow(context);
			secondPopup.setContentView(secondImage);
			secondPopup.setWidth(popupWidth);
			secondPopup.setHeight(popupHeight);
			secondPopup.setOutsideTouchable(false);
			secondPopup.setBackgroundDrawable(new ColorDrawable(context
					.getResources().getColor(android.R.color.transparent)));
			secondPopup.setFocusable(false);
			secondPopup.showAsDropDown(anchor, anchor.getWidth(),
					-1 * anchor.getHeight());
		} else {
			if (secondPopup.isShowing()) {
				if (num <= 0) {
					secondPopup.dismiss();
				} else {
					secondImage.setImageBitmap(bitmap);
				}
			} else {
				if (num > 0) {
					secondImage.setImageBitmap(bitmap);
					secondPopup.showAsDropDown(anchor, anchor.getWidth(),
							-1 * anchor.getHeight());
				}
			}

		}

	}

	/** 隐藏第一个弹窗中的图片 */
	public void hidePrimaryImage() {
		// Hides only the image; the popup itself stays open and updates keep changing its bitmap.
		if (firstImage != null) {
			this.firstImage.setVisibility(View.GONE);
		}
	}

	/** 显示第一个弹窗中的图片 */
	public void showPrimaryImage() {
		if (firstImage != null) {
			this.firstImage.setVisibility(View.VISIBLE);
		}
	}

	/** 关闭并清空popup */
	public void dismissPopups() {
		// Nulling the popups makes the next update rebuild them with the current anchor's size and
		// position.
		if (firstPopup != null) {
			firstPopup.dismiss();
			firstPopup = null;
		}
		if (secondPopup != null) {
			secondPopup.dismiss();
			secondPopup = null;
		}
	}
}
