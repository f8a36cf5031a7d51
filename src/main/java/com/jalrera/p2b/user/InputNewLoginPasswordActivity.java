/*
 * Last step of password recovery: the user types a new password, can toggle whether it is shown,
 * and submits it. Submitting starts ResetLoginPasswordService with TYPE_KEY RESET and the password
 * under CODE_KEY, then shows a loading dialog. PasswordResetReceiver, registered in initialise and
 * removed in onDestroy, hides the dialog on ACTION_FORGET_DISMISS. On ACTION_FORGET_SUCCESS it
 * shows a toast and closes. ForgetPasswordActivity closes on the same broadcast, so both recovery
 * screens leave together.
 */
package com.jalrera.p2b.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.LoadingDialog;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.service.ResetLoginPasswordService;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.TitleBarFactory;

/**
 * 找回密码：最后一步设置新密码
 */
public class InputNewLoginPasswordActivity extends IActivity implements
		TextWatcher, View.OnClickListener {

	/**
	 * 显示密码
	 */
	private CheckBox showPasswordCheck;

	/**
	 * 登录密码
	 */
	private ClearEditText passwordInput;
	/**
	 * 下一步按钮
	 */
	private Button submitButton;

	/**
	 * 每次提交Button载入
	 */
	private LoadingDialog buttonLoader;

	private PasswordResetReceiver resetReceiver;

	@Override
	public int setContentViewId() {

		return R.layout.activity_create_new_password;
	}

	@Override
	public void initialise() {
		buttonLoader = new LoadingDialog(this);

		TitleBarFactory.createBlueTitleBar(this, "设置新密码");
		resetReceiver = new PasswordResetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentKeys.ACTION_FORGET_SUCCESS);
		filter.addAction(IntentKeys.ACTION_FORGET_DISMISS);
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
		showPasswordCheck = (CheckBox) this.findViewById(R.id.look);
		passwordInput = (ClearEditText) this
				.findViewById(R.id.forget_password);
		submitButton = (Button) this.findViewById(R.id.next_button);
	}

	@Override
	public void setViewsValue() {
		// With empty input this starts the button disabled and grey.
		updateSubmitButtonState();
	}

	@Override
	public void setViewsOnListener() {
		showPasswordCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When checked, HideReturnsTransformationMethod shows the text in plain
						// form; when unchecked, PasswordTransformationMethod masks it again.
						if (isChecked)
							passwordInput
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						else
							passwordInput
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
					}
				});
		submitButton.setOnClickListener(this);
		passwordInput.addTextChangedListener(this);
	}

	@Override
	public void onStartActivity() {

	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == submitButton.getId()) {
			// The length counts the untrimmed text, spaces included, unlike the trimmed enable
			// check.
			String password = passwordInput.getText().toString();
			// The bounds are inclusive: 5 characters get the toast, while 6 and 20 pass; only the
			// length is checked here.
			if (password.length() < 6 || password.length() > 20) {
				ToastUtil.showShortToast(this, "密码由6-20位英文字母、数字组成");
			} else {
				Intent intent = new Intent(this, ResetLoginPasswordService.class);
				intent.putExtra(IntentKeys.TYPE_KEY, ResetLoginPasswordService.RESET);
				// The password uses the same key that carries the code on the NEXT request; the
				// RESET type distinguishes the two.
				intent.putExtra(IntentKeys.CODE_KEY, password);
				startService(intent);
				// The dialog stays up until the receiver gets ACTION_FORGET_DISMISS.
				buttonLoader.show(submitButton);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateSubmitButtonState();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置提交按钮的状态
	 */
	private void updateSubmitButtonState() {
		String password1 = passwordInput.getText().toString().trim();
		String password2 = passwordInput.getText().toString().trim();
		if (password1.length() > 0 && password2.length() > 0) {
			// Any non-blank text enables the button and colours it blue; the length limits wait
			// for the click.
			submitButton.setTextColor(Color.parseColor("#34ADFE"));
			submitButton.setEnabled(true);
		} else {
			submitButton.setTextColor(Color.parseColor("#b8b8b8"));
			submitButton.setEnabled(false);
		}
	}

	class PasswordResetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(IntentKeys.ACTION_FORGET_SUCCESS)) {
				ToastUtil.showShortToast(InputNewLoginPasswordActivity.this, "修改成功");
				InputNewLoginPasswordActivity.this.finish();
			} else if (action.equals(IntentKeys.ACTION_FORGET_DISMISS)) {
				buttonLoader.dismiss();
			}
		}
	}

}
