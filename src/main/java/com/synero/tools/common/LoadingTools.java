/*
 * Shows a full-screen PopupWindow with a spinning image and three dots, and moves the highlighted
 * dot each time the rotation repeats. The constructor builds the popup at once and casts mContext
 * to Activity to read the display size, so it needs an Activity. show displays the popup and
 * starts the animation. dismiss hides it, stops the animation and resets the dot counter. The
 * repeat callback advances mCurrent and posts LoadingRunnable, which redraws the dots.
 */
package com.synero.tools.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.synero.tools.R;
import com.synero.tools.log.XkLogger;

/**
 * 动画加载
 */
public class LoadingTools {

	private PopupWindow pop;
	private ImageView pgImg;
	private Animation mAnimation;
	private ImageView mDot1,mDot2,mDot3 ;
	private Context mContext ;
	private int mCurrent = 0 ;
	private Handler mHandler ;
	private LoadingRunnable mLoadingRunnable ;
	
	public LoadingTools(Context mContext){
		this.mContext = mContext ;
		// Handler() binds to the constructing thread's Looper, so build this object on the UI
		// thread for LoadingRunnable to update the dot views safely.
		mHandler = new Handler();
		mLoadingRunnable = new LoadingRunnable() ;
		getPopupWindow() ;
	}
	
	/**
	 * 获得PopupWindow对象
	 */
	private PopupWindow getPopupWindow(){
		if (pop == null) {
			pop = new PopupWindow();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.view_content_loading2, null);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.content_loading);
			pgImg = (ImageView)view.findViewById(R.id.progressId);
			mDot1 = (ImageView)view.findViewById(R.id.dot_1);
			mDot2 = (ImageView)view.findViewById(R.id.dot_2);
			mDot3 = (ImageView)view.findViewById(R.id.dot_3);
			Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
			Point p = new Point();
			display.getSize(p);
			// The popup is sized to the whole display in pixels and shown at the top with zero
			// offsets, so it covers the screen.
			pop.setWidth(p.x);
			pop.setHeight(p.y);
			pop.setContentView(view);
		}
		return pop;
	}

	
	public void show(View view){
		XkLogger.debugSuccess("Show Pop");
		// If showing the popup fails, the exception is printed and the animation is not started.
		try {
			pop.showAtLocation(view, Gravity.TOP,0,0);
			showAnimation(pgImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public  void dismiss(){
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		if(pgImg != null)
			pgImg.clearAnimation();
		// Only the counter is reset; the dot images keep their last pattern until the next repeat
		// redraws them.
		mCurrent = 0 ;
	}

	/**
	 * 创建加载的旋转动画，每次重复时切换圆点状态
	 *
	 * @param mLoadingImage 执行旋转动画的图片
	 */
    public  void showAnimation(final ImageView mLoadingImage) {

    	// Built once and shared by every later call, which only restarts it on the given image.
    	if(mAnimation == null){
    		// Turns one full circle about the image centre every 250 ms and repeats without end.
    		mAnimation = new RotateAnimation(-360, 0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    		mAnimation.setDuration(250);
    		mAnimation.setFillAfter(true);
    		LinearInterpolator linearInterpolator = new LinearInterpolator();
    		mAnimation.setInterpolator(linearInterpolator);
    		mAnimation.setStartOffset(0);
    		mAnimation.setRepeatCount(Animation.INFINITE);
    		mAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					// Cycles 0, 1, 2, 0: after 2 the counter becomes 3 and wraps to 0, so the
					// pattern changes every 250 ms.
					mCurrent ++ ;
					if(mCurrent > 2)
						mCurrent = 0 ;
					mHandler.post(mLoadingRunnable);
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
    	}
        mLoadingImage.startAnimation(mAnimation);
    }
    
    class LoadingRunnable implements Runnable {
		@Override
		public void run() {
			// Each case gives loading_dot1 to a different dot: case 0 to the first, case 1 to the
			// second and case 2 to the third.
			switch (mCurrent) {
			case 0:
				mDot1.setImageResource(R.drawable.loading_dot1);
				mDot2.setImageResource(R.drawable.loading_dot2);
				mDot3.setImageResource(R.drawable.loading_dot3);
				break;
			case 1:
				mDot1.setImageResource(R.drawable.loading_dot2);
				mDot2.setImageResource(R.drawable.loading_dot1);
				mDot3.setImageResource(R.drawable.loading_dot3);
				break;
			case 2:
				mDot1.setImageResource(R.drawable.loading_dot2);
				mDot2.setImageResource(R.drawable.loading_dot3);
				mDot3.setImageResource(R.drawable.loading_dot1);
				break;
			default:
				break ;
			}
		}
	}
}
