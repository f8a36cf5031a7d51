/*
 * Lock screen that checks a drawn gesture against the one saved in shared preferences and acts on
 * a match according to the gesture type from the intent. Without a saved gesture it closes at
 * once; otherwise it shows the grid and, for types -2 and -3, the logged-in user's phone. On a
 * match, type -1 turns the gesture lock off and stops the background service, -2 opens
 * IndexActivity carrying the BEAN extra, and then the screen closes. The switcher button ends the
 * session instead. The static isLock flag is true from a successful setup until destruction.
 */
package com.galnobex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.synero.tools.log.XkLogger;
import com.jalrera.p2b.IndexActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.service.BackgroundService;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.UserSession;

import java.util.List;

public class LockActivity extends Activity implements View.OnClickListener,
		LockPatternView.OnPatternListener {

	/**
	 * if set true, that mean LockActivity is run ,else false
	 */
	public static boolean isLock = false;

	/**
	 * gesture to to lock type
	 */
	private int gestureType;

	private LockPatternView patternView;
	private List<LockPatternView.Cell> savedPattern;

	private AQuery query;

	/**
	 * With index at its start value of 1 this returns 2; index itself is left unchanged.
	 */
	int nextIndex(){
		return index+1;
	}

	int index =1;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra gives 0, which matches none of the special types, so a correct drawing
		// just closes the screen.
		gestureType = intent.getIntExtra(IntentKeys.GESTURE_PASSWORD_KEY, 0);
		XkLogger.debugSuccess("Guester Type is :" + gestureType);
		SharedPreferences sp = getSharedPreferences(IntentKeys.LOCK_KEY, MODE_PRIVATE);
		String gusturePassword = sp.getString(
				IntentKeys.LOCK_PASSWORD_KEY, null);
		// With no saved gesture the activity finishes before setContentView, so no views or
		// listeners exist and isLock stays false.
		if (gusturePassword == null) {
			XkLogger.error("Gustes is NUll");
			finish();
		} else {
			setContentView(R.layout.activity_lock);

			query = new AQuery(this);
			query.id(R.id.switcher).clicked(this);
			savedPattern = LockPatternView.stringToPattern(gusturePassword);
			patternView = (LockPatternView) this.findViewById(R.id.lock_pattern);
			patternView.setOnPatternListener(this);
			if (gestureType == -2
					|| gestureType == -3) {

				User user = UserPreferences.getInstance(
						getApplicationContext()).getLoginUser();
				if (user != null) {
					query.id(R.id.user_phone).text(
							user.getPhone());
				}
			}
			isLock = true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {

		XkLogger.debug("---onPatternDetected---");
		// List equality compares cells pairwise in order, so the same cells drawn in another
		// order, or with an extra cell, do not match.
		if (pattern.equals(savedPattern)) {
			if (gestureType == -1) {
				UserPreferences.getInstance(getApplicationContext())
						.setGesturePasswordEnabled(false);
				stopService(new Intent(this, BackgroundService.class));
			} else if (gestureType == -2) {
				Intent intent = new Intent();
				intent.setClass(this, IndexActivity.class);
				intent.putExtra("BEAN",getIntent().getStringExtra("BEAN"));
				startActivity(intent);
			}
			// Every match closes the lock screen, including types -3 and 0, which do nothing else.
			finish();
		} else {
			// A wrong drawing keeps the screen open and marks the grid as wrong.
			patternView
					.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			Toast.makeText(this, R.string.lockpattern_error,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPatternStart() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared even when onCreate finished early and never set it.
		isLock = false;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.switcher) {
			// The session is cleared first; a running IndexActivity gets a broadcast with value 0,
			// otherwise a new one starts with the BEAN extra, and the screen closes either way.
			UserSession.clearSession(this);
			if (IndexActivity.isStart) {
				UserSession.sendIntBroadcast(this, 0);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, IndexActivity.class);
				intent.putExtra("BEAN",getIntent().getStringExtra("BEAN"));
				startActivity(intent);
			}
			finish();
		}
	}
}
