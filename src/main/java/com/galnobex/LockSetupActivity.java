/*
 * Records a new gesture password in two drawings: the first of at least four cells is kept, and
 * the second must equal it. The stage field selects what updateStage shows, and onPatternDetected
 * moves it forward. On a match the pattern is written as a string to the preferences entry
 * LockActivity reads, the gesture lock is turned on, the background service starts and the screen
 * closes. The bottom text acts as a button whose current label decides between closing and
 * starting over.
 */
package com.galnobex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.tools.ui.ToastUtil;
import com.jalrera.p2b.R;
import com.jalrera.p2b.service.BackgroundService;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.IntentKeys;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends Activity implements View.OnClickListener,
		LockPatternView.OnPatternListener {

	private static final String TAG = "LockSetupActivity";

	private LockPatternView patternView;
	private TextView topText, bottomText;

	/**
	 * Null means no valid first drawing yet; the next drawing of four or more cells is stored
	 * here.
	 */
	private List<LockPatternView.Cell> choosePattern;
	private boolean patternMatched = false;
	private int stage;

	private static final int STAGE_INTRO = 1;
	private static final int STAGE_CONFIRM = 2;
	private static final int STAGE_RETRY = 3;
	private static final int STAGE_FINISH = 4;

	/**
	 * onClick compares the bottom label against cancelText and retryText, so these strings also
	 * act as the button's state.
	 */
	String introText = "请绘制手势密码,至少连接4个点";
	String confirmText = "请再次绘制手势密码";
	String cancelText = "取消";
	String retryText = "重新绘制手势密码";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		patternView = (LockPatternView) findViewById(R.id.lock_pattern);
		patternView.setOnPatternListener(this);
		topText = (TextView) findViewById(R.id.setup_top);
		bottomText = (TextView) findViewById(R.id.setup_bottom);
		bottomText.setOnClickListener(this);
		// resetStage does nothing, so the start state comes entirely from STAGE_INTRO.
		resetStage();
		stage = STAGE_INTRO;
		updateStage();
	}

	protected void resetStage() {

	}

	private void updateStage() {
		switch (stage) {
		case STAGE_INTRO:
			topText.setText(introText);
			bottomText.setText(cancelText);
			// Clearing the first drawing and the match flag makes the next drawing count as a
			// fresh first one.
			choosePattern = null;
			patternMatched = false;
			patternView.clearPattern();
			patternView.enableInput();
			break;
		case STAGE_CONFIRM:
			topText.setText(confirmText);
			bottomText.setText(retryText);
			// Input is disabled here, but onPatternDetected moves straight on to STAGE_RETRY,
			// which enables it again.
			patternView.disableInput();
			break;
		case STAGE_RETRY:
			patternView.clearPattern();
			patternView.enableInput();
			break;
		case STAGE_FINISH:
			// apply() writes in the background; the pattern is stored in the string form from
			// patternToString.
			if (patternMatched) {
				patternView.disableInput();
				getSharedPreferences(IntentKeys.LOCK_KEY, MODE_PRIVATE)
						.edit()
						.putString(IntentKeys.LOCK_PASSWORD_KEY,
								LockPatternView.patternToString(choosePattern)).apply();

				UserPreferences.getInstance(getApplicationContext())
						.setGesturePasswordEnabled(true);
				startService(new Intent(this, BackgroundService.class));
				ToastUtil.showShortToast(this, "设置成功!");
				finish();
			} else {
				// On a mismatch the first drawing is kept and stage stays STAGE_FINISH, so each
				// new drawing is compared with it again; the label becomes cancel, so starting
				// over is no longer offered.
				patternView
						.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				patternView.enableInput();
				bottomText.setText(cancelText);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == bottomText.getId()) {
			String text = bottomText.getText().toString();
			// Only the cancel label closes the screen. A click while retryText is shown starts
			// over from the first drawing.
			if (text.equals(cancelText)) {
				finish();
			} else if (text.equals(retryText)) {
				stage = STAGE_INTRO;
				updateStage();
			}
		}
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");

	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// For example, 3 cells give a toast and the wrong mark, leaving stage and the stored first
		// drawing as they were.
		if (pattern.size() < 4) {
			Toast.makeText(this,
					R.string.lockpattern_recording_incorrect_too_short,
					Toast.LENGTH_LONG).show();
			patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else {
			if (choosePattern == null) {
				// A copy is kept, so the stored first drawing does not depend on the list the view
				// passed in.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				// CONFIRM sets the confirm texts and disables input, then RETRY clears and enables
				// the grid, leaving it empty and ready for the second drawing under the confirm
				// text and retry label.
				stage = STAGE_CONFIRM;
				updateStage();
				stage = STAGE_RETRY;
				ToastUtil.showShortToast(this,"再次输入手势密码");
				updateStage();
			} else {
				// Order matters: the same cells drawn in another sequence count as a mismatch.
				if (choosePattern.equals(pattern)) {
					patternMatched = true;
				} else {
					patternMatched = false;
				}
				stage = STAGE_FINISH;
				updateStage();
			}
		}
	}
}
