/*
 * Locks the app behind the gesture screen when it comes back to the foreground. The service polls
 * every 300 ms on a Handler created in onCreate. While the gesture password is enabled, each poll
 * checks whether the app's process is in the foreground. When it returns after being backgrounded,
 * LockActivity is started in a new task, unless AppUtils.initialized or LockActivity.isLock is
 * set. The poll keeps rescheduling itself until onDestroy removes it.
 */
package com.jalrera.p2b.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galnobex.LockActivity;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import java.util.List;

/**
 * 进入app手势密码
 */
public class BackgroundService extends Service {

	private UserPreferences mSettings;
	private Handler mHandler;
	private ActivityManager mActivityManager;
	private ForegroundWatcher mWatchTask;
	/**
	 * Set when a poll finds the app out of the foreground and cleared on the first poll that finds
	 * it back, so one return triggers at most one lock screen.
	 */
	private boolean mBackgrounded = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSettings = UserPreferences.getInstance(getApplicationContext());

		mHandler = new Handler();
		mWatchTask = new ForegroundWatcher();

		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The first check runs as soon as the looper picks it up; after that each run reschedules
		// itself.
		mHandler.post(mWatchTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without removing the callback, the self-posting watcher would keep running after the
		// service is destroyed.
		mHandler.removeCallbacks(mWatchTask);
		mBackgrounded = false;
	}

	private boolean isAppInForeground() {
		List<ActivityManager.RunningAppProcessInfo> procs = mActivityManager
				.getRunningAppProcesses();
		// A null process list counts as background, which marks the app as backgrounded.
		if (procs == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo proc : procs) {
			// Only the process whose name equals the package name counts, so separately named
			// processes of the app are ignored.
			if (proc.processName.equals(getPackageName())
					&& proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	class ForegroundWatcher implements Runnable {
		@Override
		public void run() {
			if (mSettings.isGesturePasswordEnabled()) {
				if (isAppInForeground()) {
					if (mBackgrounded && !AppUtils.initialized
							&& !LockActivity.isLock) {
						Intent intent = new Intent();
						// 设置需要启动的Activity
						intent.setClass(BackgroundService.this,
								LockActivity.class);
						// 新开任务
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(AppConstants.GESTURE_PASSWORD_KEY, -3);
						startActivity(intent);
					}
					mBackgrounded = false;
				} else {
					mBackgrounded = true;
				}
			}
			// The watcher reschedules even while the gesture password is disabled, so enabling it
			// later takes effect within one 300 ms poll.
			mHandler.postDelayed(mWatchTask, 300);
		}
	}

}
