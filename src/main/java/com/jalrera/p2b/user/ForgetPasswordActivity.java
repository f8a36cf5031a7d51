/*
 * First screen of password recovery: the user enters a phone number, requests a code from the
 * send-code button or the speak view, then submits the code. Each request starts
 * ResetLoginPasswordService with a TYPE_KEY of CODE or NEXT and shows a loading dialog. Results
 * arrive as ACTION_FORGET_ broadcasts caught by ResetActionReceiver, which hides the dialog,
 * starts the countdown, opens InputNewLoginPasswordActivity or closes this screen. The receiver is
 * registered in initialise and unregistered in onDestroy.
 */
package com.jalrera.p2b.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.LoadingDialog;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.service.ResetLoginPasswordService;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.VerifyCodeTimer;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends IActivity implements TextWatcher,
		View.OnClickListener {

	/**
	 * 下一步按钮
	 */
	private Button nextButton, sendCodeButton;

	/**
	 * 发送验证码
	 */
	private TextView speakView, speakPrefixView;

	private LoadingDialog buttonLoader;

	private AQuery queryHelper;

	/**
	 * 手机号码
	 */
	private ClearEditText phoneInput;

	/**
	 * 验证码
	 */
	private ClearEditText codeInput;

	private ResetActionReceiver resetReceiver;

	private VerifyCodeTimer timer;

	@Override
	public int setContentViewId() {
		return R.layout.activity_find_password_new;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "找回密码");
		queryHelper = new AQuery(this);
		buttonLoader = new LoadingDialog(this);
		resetReceiver = new ResetActionReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentKeys.ACTION_FORGET_SUCCESS);
		filter.addAction(IntentKeys.ACTION_FORGET_NEXT_SUCCESS);
		filter.addAction(IntentKeys.ACTION_FORGET_CODE_SUCCESS);
		filter.addAction(IntentKeys.ACTION_FORGET_DISMISS);
		// The receiver stays registered while InputNewLoginPasswordActivity is on top, which is
		// how ACTION_FORGET_SUCCESS closes this screen as well.
		registerReceiver(resetReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		if (resetReceiver != null) {
			unregisterReceiver(resetReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void findViewsById() {
		sendCodeButton = (Button) findViewById(R.id.forget_send_code);
		nextButton = (Button) findViewById(R.id.next_button);
		phoneInput = (ClearEditText) findViewById(R.id.forget_phone);
		codeInput = (ClearEditText) findViewById(R.id.forget_code);

		speakView = (TextView) findViewById(R.id.tv_speak);
		speakPrefixView = (TextView) findViewById(R.id.tv_speak_prefix);
	}

	@Override
	public void setViewsValue() {
		// This needs the views from findViewsById, and the state update starts nextButton disabled
		// while both inputs are empty.
		timer = new VerifyCodeTimer(sendCodeButton, speakView, speakPrefixView);
		updateNextButtonState();
	}

	@Override
	public void setViewsOnListener() {
		sendCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(this);
		codeInput.addTextChangedListener(this);

		queryHelper.id(R.id.tv_speak).clicked(this);

	}

	@Override
	public void onStartActivity() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == sendCodeButton.getId()) {
			String phone = phoneInput.getText().toString();
			// Only the length is checked: exactly 11 characters are required.
			if (phone.length() != 11) {
				ToastUtil.showShortToast(this, "请输入正确的电话号码");
			} else {
				// Nothing in this method hides the dialog; only an ACTION_FORGET_DISMISS broadcast
				// handled by the receiver does.
				buttonLoader.show(nextButton);
				Intent intent = new Intent(this, ResetLoginPasswordService.class);
				intent.putExtra(IntentKeys.TYPE_KEY,ResetLoginPasswordService.CODE);
				intent.putExtra(IntentKeys.VERIFY_CODE_TYPE_KEY, 0);
				intent.putExtra(IntentKeys.PHONE_KEY, phone);
				startService(intent);
			}
		} else if (v.getId() == nextButton.getId()) {
			String code = codeInput.getText().toString();
			// Codes shorter than 4 characters are refused and longer ones pass unchecked; the
			// phone number is not sent with this request.
			if (code.length() < 4) {
				ToastUtil.showShortToast(this, "请输入正确的验证码");
			} else {
				Intent intent = new Intent(this, ResetLoginPasswordService.class);
				intent.putExtra(IntentKeys.TYPE_KEY, ResetLoginPasswordService.NEXT);
				intent.putExtra(IntentKeys.CODE_KEY, code);
				startService(intent);
				buttonLoader.show(nextButton);
			}
		} else if (v.getId() == R.id.tv_speak) {
			String phone = phoneInput.getText().toString();
			if (phone.length() != 11) {
				ToastUtil.showShortToast(this, "请输入正确的电话号码");
			} else {
				buttonLoader.show(nextButton);
				Intent intent = new Intent(this, ResetLoginPasswordService.class);
				intent.putExtra(IntentKeys.TYPE_KEY, ResetLoginPasswordService.CODE);
				// This is the same request as the send-code branch except for the type value 1.
				intent.putExtra(IntentKeys.VERIFY_CODE_TYPE_KEY, 1);
				intent.putExtra(IntentKeys.PHONE_KEY, phone);
				startService(intent);
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both inputs share this watcher, so a change to either one re-evaluates the button.
		updateNextButtonState();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 更新下一步提交按钮的状态
	 */
	private void updateNextButtonState() {
		String phone = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		// Trimming keeps whitespace-only input from enabling the button; the length rules are
		// applied only in onClick.
		if (phone.length() > 0 && code.length() > 0) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}

	}

	class ResetActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(IntentKeys.ACTION_FORGET_SUCCESS)) {
				ForgetPasswordActivity.this.finish();
			} else if (action.equals(IntentKeys.ACTION_FORGET_NEXT_SUCCESS)) {
				// This screen is not finished, so it stays in the back stack under the new one.
				Intent i = new Intent(ForgetPasswordActivity.this,
						InputNewLoginPasswordActivity.class);
				startActivity(i);
			} else if (action.equals(IntentKeys.ACTION_FORGET_DISMISS)) {
				buttonLoader.dismiss();
			} else if (action.equals(IntentKeys.ACTION_FORGET_CODE_SUCCESS)) {
				// The send button stays disabled during the countdown, and the speak view stays
				// disabled until the timer's zero tick re-enables it.
				timer.start("获取");
				speakView.setEnabled(false);
				// This reads the type that the broadcast carries, 0 if absent; 1 switches the
				// speak view to a dimmed prompt to answer an incoming call.
				int chatType = intent.getIntExtra(IntentKeys.VERIFY_CODE_TYPE_KEY, 0);
				if (chatType == 1) {
					speakView.setTextColor(getResources().getColor(
							R.color.default_text_white_dim));
					speakView.setText("注意接听来电");
				} else {
					speakView.setTextColor(getResources().getColor(R.color.white));
					speakView.setText("语音验证码");
				}
			}
		}
	}
}
