/*
 * Shows a loading indicator with a spinning image and three cycling dots, either in a full-screen
 * PopupWindow (the default) or in a Dialog, both inflated from the same layout. Each container and
 * its views are built on the first show that needs them and reused after that. show starts one
 * shared infinite rotation; each repeat advances dotFrame and posts LoadingDotsRunnable to swap
 * the dot images. dismiss hides whichever container is showing, stops the rotation and resets the
 * frame. dismissPopup also drops the popup, so the next show inflates a new one.
 */
package com.synero.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.synero.tools.R;
import com.synero.tools.log.XkLogger;

/**
 * <p>
 * 自定义加载等待动画LoadingDialog
 * </P>
 */
public class LoadingDialog {
	
	private Context context;
	// Loading过渡Dialog对象
	private Dialog dialog;
	private PopupWindow popupWindow;
	// loading
	private ImageView progressImage;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	// 处理进度条和变换点
	private LoadingDotsRunnable dotsRunnable;
	private Animation rotation;
	private Handler handler;
	// 动画变换帧数
	private int dotFrame = 0;
	/**
	 * Read on each show, so changing it between shows makes the next show build and use the other
	 * container.
	 */
	private boolean usePopup = true;

	/**
	 * @param mContext
	 *            Loading等待页对象
	 */
	public LoadingDialog (Context mContext) {
		this.context = mContext;
		this.handler = new Handler();
		this.dotsRunnable = new LoadingDotsRunnable();
	}
	
	public void setUsePopup(boolean usePopup) {
		this.usePopup = usePopup;
	}

	/**
	 * Builds the dialog only once. The view fields are reassigned here and in createPopup, so they
	 * point to whichever container was built last.
	 */
	private Dialog createDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog);
			// 设置内容视图
			View loadingView = LayoutInflater.from(context).inflate(R.layout.view_content_loading2, null);
			progressImage = (ImageView) loadingView.findViewById(R.id.progressId);
			dot1 = (ImageView) loadingView.findViewById(R.id.dot_1);
			dot2 = (ImageView) loadingView.findViewById(R.id.dot_2);
			dot3 = (ImageView) loadingView.findViewById(R.id.dot_3);
			dialog.setContentView(loadingView);
			dialog.setCanceledOnTouchOutside(false);
		}
		return dialog;
	}
	
	private PopupWindow createPopup() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow();
			// 设置内容视图
			View viewContent = LayoutInflater.from(context).inflate(R.layout.view_content_loading2, null);
			RelativeLayout loadingView = (RelativeLayout)viewContent.findViewById(R.id.content_loading);
			progressImage = (ImageView) viewContent.findViewById(R.id.progressId);
			dot1 = (ImageView) viewContent.findViewById(R.id.dot_1);
			dot2 = (ImageView) viewContent.findViewById(R.id.dot_2);
			dot3 = (ImageView) viewContent.findViewById(R.id.dot_3);
			//设置宽高
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
			Point screenSize = new Point();
			display.getSize(screenSize);
			popupWindow.setWidth(screenSize.x);
			popupWindow.setHeight(screenSize.y);
			popupWindow.setContentView(viewContent);
		}
		return popupWindow;
	}

	/**
	 * 显示动画对话框
	 */
	public void show(View v) {
		XkLogger.debugSuccess("Show Pop");
		// Any failure in either branch is caught and printed, so show never throws, and the
		// animation is skipped in that case.
		try {
			if(usePopup ) {
				createPopup();
				popupWindow.showAtLocation(v,  Gravity.TOP, 0, 0);
			} else {
				createDialog();
				dialog.show();
			}
			// loading动画
			startLoadingAnimation(progressImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏(取消)动画对话框
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressImage != null) {
			progressImage.clearAnimation();
		}
		// Resetting makes the dot sequence restart from the same point on the next show.
		dotFrame = 0;
	}
	
	public void dismissPopup() {
		if(popupWindow != null) {
			popupWindow.dismiss();
			// Dropping the reference makes the next popup show inflate and size a new window.
			popupWindow = null;
		}
	}

	/**
	 * 开始设置Dialog的动画
	 * 
	 * @param dialog
	 *            旋转的进度图片
	 */
	public void startLoadingAnimation(ImageView dialog) {
		// The rotation is built once and reused. It runs from -360° to 0° around the image centre
		// every 250 ms, linearly and without end, which is four turns per second.
		if (rotation == null) {
			// 显示进度圈动画
			rotation = new RotateAnimation(-360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotation.setDuration(250);
			rotation.setFillAfter(true);
			LinearInterpolator lir = new LinearInterpolator();
			rotation.setInterpolator(lir);
			rotation.setStartOffset(0);
			// 设置循环次数
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// Each repeat steps the frame 0→1→2→0, so the dot pattern changes every 250 ms
					// and completes a cycle every 750 ms.
					dotFrame++;
					if (dotFrame > 2) {
						dotFrame = 0;
					}
					handler.post(dotsRunnable);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		// 开启动画
		dialog.startAnimation(rotation);
	}

	/**
	 * 进度缓存设置处理
	 */
	class LoadingDotsRunnable implements Runnable {

		@Override
		public void run() {
			// Frame n gives the loading_dot1 image to dot n+1 (frame 0 to the first dot, frame 2
			// to the third), and the other dots get loading_dot2 and loading_dot3. The dot fields
			// must already be set by a create method.
			switch (dotFrame) {
			case 0:
				dot1.setImageResource(R.drawable.loading_dot1);
				dot2.setImageResource(R.drawable.loading_dot2);
				dot3.setImageResource(R.drawable.loading_dot3);
				break;
			case 1:
				dot1.setImageResource(R.drawable.loading_dot2);
				dot2.setImageResource(R.drawable.loading_dot1);
				dot3.setImageResource(R.drawable.loading_dot3);
				break;
			case 2:
				dot1.setImageResource(R.drawable.loading_dot2);
				dot2.setImageResource(R.drawable.loading_dot3);
				dot3.setImageResource(R.drawable.loading_dot1);
				break;
			}
		}
	}
}
