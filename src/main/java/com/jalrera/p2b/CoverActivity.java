/*
 * Shows a splash screen while it fetches the home payload and a cover image, then hands the user
 * on to LockActivity or IndexActivity. initialise arms a 5-second timeout task. onStartActivity
 * fires two GETs: tag 3 caches the response in preferences under HOME_HTML, and tag COVRER gives
 * the cover image URL. Once the cover bitmap loads, it is shown and DelayedStartTask is posted 2
 * seconds later. DelayedStartTask, TimeoutStartTask and onNoNetwork all use the same rules to pick
 * the next screen and pass the cached HTML as BEAN. Each of them sets mStart, removes the other
 * pending tasks and finishes.
 */
package com.jalrera.p2b;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galnobex.LockActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class CoverActivity extends IActivity implements OnHttpClientListener{
	private HttpManager mClient;
	private RelativeLayout mLayout;
	private ImageView mCoverImage;
	/**
	 * Set by either delayed task after it launches the next screen; a tag-1 response skips caching
	 * HOME_HTML while it is true.
	 */
	public boolean navigated = false;


	private Handler mHandler;
	private DelayedStartTask mRunnable;
	private TimeoutStartTask myRunnable;
	/**
	 * Set by whichever path navigates first; onNoNetwork and TimeoutStartTask check it so that a
	 * later trigger does not start a second screen.
	 */
	private boolean mStart = false;
	/**
	 * Request tag for the cover image call, matched in onHttpClientSuccess.
	 */
	private final int COVRER = 2;
	
	private String mDeviceToken;
	private String mCoverUrl = "";


	@Override
	public int setContentViewId() {
		return R.layout.activity_cover;
	}

	/**
	 * Clears the two navigation tasks and every other callback and message on mHandler, so nothing
	 * posted earlier runs after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(myRunnable);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initialise() {
		mDeviceToken = UserPreferences.getInstance(getApplicationContext()).getStringValue("device_token");
		mClient = new HttpManager(getApplicationContext());
		mClient.setListener(this);
		
		mHandler = new Handler();
		mRunnable = new DelayedStartTask(this);
		myRunnable = new TimeoutStartTask(this);
		// Fallback: after 5000 ms the timeout task navigates even if no response or cover image
		// has arrived.
		mHandler.postDelayed(myRunnable, 5000);
	}

	@Override
	public void findViewsById() {
		mLayout = (RelativeLayout)findViewById(R.id.cover_layout);
		mCoverImage = (ImageView)findViewById(R.id.cover_image);
	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {
		// Both responses come back through this activity's listener: tag 3 caches the home
		// response, and tag COVRER (2) carries the cover URL.
		mClient.doGet(ApiUrls.homeUrl(mDeviceToken), 3);
		mClient.doGet(ApiUrls.splashHomeUrl,COVRER);
	}

	@Override
	public void onHttpClientStart(String bid, Object tag) {

	}

	@Override
	public void onHttpClientTimeOut(String bid, Object tag) {

	}

	@Override
	public void onHttpClient404(String bid, Object tag) {

	}

	@Override
	public void onHttpClientSuccess(String bid, Object tag, String result) {
		try {
			// Only results accepted by handleApiResponseQuiet are used; anything thrown below is
			// caught and printed.
			if (AppUtils.handleApiResponseQuiet(getApplicationContext(), result)) {
				
				if (tag instanceof Integer && ((Integer) tag).intValue() == 1) {
					if(navigated){

					}else{
						UserPreferences.getInstance(getApplicationContext()).setStringValue("HOME_HTML", result);

					}
				} else if (tag instanceof Integer && ((Integer) tag).intValue() == COVRER) {
					// The first element of the data array holds the cover. If the array is empty,
					// optJSONObject returns null and the next line throws into the catch, so no
					// cover and no delayed task appear and the timeout navigates.
					JSONObject jsonObj = AppUtils.parseDataArray(result).optJSONObject(0);
					mCoverUrl = jsonObj.optString("url");

					// optString gives "" for a missing url, so the image load is skipped and
					// navigation is left to the 5-second timeout.
					if (mCoverUrl != null && !mCoverUrl.equals("")) {
						Glide.with(this).load(mCoverUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								// The fields are read when the bitmap arrives, so this uses the
								// handler and task as they are then; the delayed task is posted
								// only while the handler is still reachable.
								WeakReference<ImageView> imageView = new WeakReference<ImageView>(mCoverImage);
								WeakReference<Handler> handler = new WeakReference<Handler>(mHandler);
								WeakReference<DelayedStartTask> runnable = new WeakReference<DelayedStartTask>(mRunnable);

								if(imageView != null && imageView.get() != null) {
									imageView.get().setImageBitmap(resource);
								}

								if(handler != null && handler.get() != null) {
									// Keeps the cover on screen for 2000 ms before
									// DelayedStartTask navigates.
									handler.get().postDelayed((Runnable) runnable.get(), 2 * 1000);
								}

							}
						});

					}

				}else if (tag instanceof Integer && ((Integer) tag).intValue() == 3) {
					UserPreferences.getInstance(getApplicationContext()).setStringValue("HOME_HTML", result);
				}



			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpclientExeception(String bid, Object tag) {

	}

	/**
	 * With no network it navigates at once, using whatever HOME_HTML was cached earlier, instead
	 * of waiting for the timeout.
	 */
	@Override
	public void onNoNetwork(String bid, Object tag) {
		if (!mStart) {
			
			String html = UserPreferences.getInstance(getApplicationContext()).getStringValue("HOME_HTML");
			if(AppUtils.isLoggedIn()){
				if (UserPreferences.getInstance(getApplicationContext()).isGesturePasswordEnabled()) {
					Intent intent = new Intent();
					intent.setClass(this, LockActivity.class);
					// Passes -2 as the gesture-password extra; both delayed tasks send the same
					// value.
					intent.putExtra(AppConstants.GESTURE_PASSWORD_KEY, -2);
					intent.putExtra("BEAN",html);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, IndexActivity.class).putExtra("BEAN", html);
					startActivity(intent);
				}

			}else{
				Intent intent = new Intent(this, IndexActivity.class).putExtra("BEAN", html);
				startActivity(intent);
			}
			mStart = true;
			mHandler.removeCallbacks(mRunnable);
			mHandler.removeCallbacks(myRunnable);
			finish();
		}
	}

	@Override
	public void onError(String bid, Object tag) {

	}

	@Override
	public void onResult(String bid, Object tag) {

	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	/**
	 * Posted 2 s after the cover is shown. It holds the activity weakly so the pending post does
	 * not keep a destroyed activity reachable, and it does nothing once the activity has been
	 * collected.
	 */
	private static class DelayedStartTask implements Runnable{
		private final WeakReference<CoverActivity> activityRef;
		public DelayedStartTask(CoverActivity coverActivity) {
			activityRef = new WeakReference<CoverActivity>(coverActivity);
		}

		@Override
		public void run() {
			CoverActivity activity = activityRef.get();
			if(activity != null){
				String html = UserPreferences.getInstance(activity.getApplicationContext()).getStringValue("HOME_HTML");
				if(html != null&&"".equals(html)){
				}
				if(AppUtils.isLoggedIn()){
					if (UserPreferences.getInstance(activity.getApplicationContext()).isGesturePasswordEnabled()) {
						Intent intent = new Intent();
						intent.setClass(activity, LockActivity.class);
						intent.putExtra(AppConstants.GESTURE_PASSWORD_KEY,-2);
						intent.putExtra("BEAN",html);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, IndexActivity.class).putExtra("BEAN", html);
						activity.startActivity(intent);
					}
				}else{
					Intent intent = new Intent(activity, IndexActivity.class).putExtra("BEAN", html);
					activity.startActivity(intent);
				}

				activity.navigated = true;
				activity.mStart = true;
				activity.mHandler.removeCallbacks(activity.mRunnable);
				activity.mHandler.removeCallbacks(activity.myRunnable);
				activity.finish();
			}
		}

	}

	/**
	 * Posted 5 s after initialise. It navigates by the same rules as DelayedStartTask unless
	 * mStart shows that another path already has.
	 */
	private static class TimeoutStartTask  implements Runnable{
		private final WeakReference<CoverActivity> activityRef;
		public TimeoutStartTask(CoverActivity coverActivity) {
			activityRef = new WeakReference<CoverActivity>(coverActivity);
		}

		@Override
		public void run() {
			CoverActivity activity = activityRef.get();
			if (!activity.mStart) {
				if(activity != null){
					String html = UserPreferences.getInstance(activity.getApplicationContext()).getStringValue("HOME_HTML");
					if(AppUtils.isLoggedIn()){
						if (UserPreferences.getInstance(activity.getApplicationContext()).isGesturePasswordEnabled()) {
							Intent intent = new Intent();
							intent.setClass(activity, LockActivity.class);
							intent.putExtra(AppConstants.GESTURE_PASSWORD_KEY,-2);
							intent.putExtra("BEAN",html);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(activity, IndexActivity.class).putExtra("BEAN", html);
							activity.startActivity(intent);
						}

					}else{
						Intent intent = new Intent(activity, IndexActivity.class).putExtra("BEAN", html);
						activity.startActivity(intent);
					}
					activity.navigated = true;
					activity.mStart = true;
					activity.mHandler.removeCallbacks(activity.mRunnable);
					activity.mHandler.removeCallbacks(activity.myRunnable);
					activity.finish();

				}
			}

		}

	}

}
