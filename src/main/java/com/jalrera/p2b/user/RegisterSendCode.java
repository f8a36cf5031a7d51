/*
 * Runs the verification-code step of registration for the phone number passed in the intent. Both
 * sending a code and submitting one are handed to RegisterService through startService with a URL
 * and a type extra, and outcomes come back as broadcasts that RegisterResultReceiver handles. A
 * success broadcast opens BaseSuccessActivity and closes this screen; a result broadcast restores
 * the button and restarts the countdown. A push device token is read at start and may be replaced
 * later by the push callback, and whatever value it holds is sent with the code.
 */
package com.jalrera.p2b.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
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
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.jalrera.p2b.R;
import com.jalrera.p2b.service.RegisterService;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.VerifyCodeTimer;

public class RegisterSendCode extends IActivity implements TextWatcher,
        View.OnClickListener {
    private AQuery mQuery;
    private Button mRegisterButton;
    private Button mSendCodeButton;
    private String mPhone;
    private ClearEditText mPasswordInput;
    private RegisterResultReceiver mResultReceiver;
    private LoadingDialog mActivityHelper;
    private TextView mSpeakText;
    private TextView mSpeakPrefix;
    private VerifyCodeTimer mCountdown;
    private String mDeviceToken;

    @Override
    public int setContentViewId() {
        return R.layout.activity_register_send_code;
    }

    /**
     * Created with the activity, so runnables posted to it run on the activity's thread.
     */
    public Handler handler = new Handler();
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(final String registrationId) {
            // The token write is posted to handler so it happens on that thread rather than on
            // whatever thread calls back.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mDeviceToken = registrationId;
                }
            });
        }
    };

    @Override
    public void initialise() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        // Initial token, which onRegistered may overwrite later; the register click sends the
        // value held at that moment.
        mDeviceToken = mPushAgent.getRegistrationId();

        TitleBarFactory.createBlueTitleBar(this, "验证码");

        mQuery = new AQuery(this);
        mPhone = getIntent().getStringExtra(AppConstants.PHONE_KEY);

        // Registered for both actions in initialise and unregistered in onDestroy, so broadcasts
        // reach this screen only while it exists.
        mResultReceiver = new RegisterResultReceiver();
        IntentFilter registerFilter = new IntentFilter(
                AppConstants.ACTION_REGISTER_SUCCESS);
        registerFilter.addAction(AppConstants.ACTION_REGISTER_RESULT);
        this.registerReceiver(mResultReceiver, registerFilter);

        mActivityHelper = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (mResultReceiver != null) {
            this.unregisterReceiver(mResultReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void findViewsById() {
        mPasswordInput = (ClearEditText) findViewById(R.id.password);
        mRegisterButton = (Button) findViewById(R.id.register_button);
        mSendCodeButton = (Button) findViewById(R.id.register_send_code);
        mSpeakText = (TextView) findViewById(R.id.tv_speak);
        mSpeakPrefix = (TextView) findViewById(R.id.tv_speak_prefix);
    }

    @Override
    public void setViewsValue() {
        ((AQuery) mQuery.id(R.id.register_phone)).text(AppUtils.maskPhone(mPhone));
        // Sets the button state before any text is typed, so it starts disabled when the field is
        // empty.
        refreshRegisterButton();
    }

    @Override
    public void setViewsOnListener() {
        mRegisterButton.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);
        mPasswordInput.addTextChangedListener(this);
        ((AQuery) mQuery.id(R.id.tv_speak)).clicked(this);
    }

    @Override
    public void onStartActivity() {
        // The countdown runs as soon as the screen starts, and the voice link is greyed and
        // disabled with it.
        mCountdown = new VerifyCodeTimer(mSendCodeButton, mSpeakText, mSpeakPrefix);
        mCountdown.start("获取");
        ((AQuery) mQuery.id(R.id.tv_speak)).textColor(getResources().getColor(R.color.default_text_gray));
        ((AQuery) mQuery.id(R.id.tv_speak)).enabled(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mRegisterButton.getId()) {
            String password = mPasswordInput.getText().toString().trim();
            Intent intent = new Intent(this, RegisterService.class);

            // The button is disabled while the field is empty, so this toast only covers a click
            // that slips through.
            if (password.length() == 0) {
                ToastUtil.showShortToast(this, "请输入正确的验证码");
            } else {
                ((AQuery) mQuery.id(R.id.register_button)).text("");
                ((AQuery) mQuery.id(R.id.register_progress_circle)).visibility(View.VISIBLE);
                // The code typed in the field goes to the service with type 2 and the device
                // token; the button text is cleared and the progress circle shown until a result
                // broadcast arrives.
                intent.putExtra("KEY", password);
                intent.putExtra("URL", "https://app.lending.example/user/regist2");
                intent.putExtra(AppConstants.TYPE_KEY, 2);
                intent.putExtra("device_token", mDeviceToken);
                startService(intent);
            }
        } else if (view.getId() == mSendCodeButton.getId()) {
            Intent intent = new Intent(this, RegisterService.class);
            // The code requests send an empty key; the second argument to sendCodeUrl and
            // VERIFY_CODE_TYPE_KEY are 0 here and 1 for the voice link.
            intent.putExtra("KEY", "");
            intent.putExtra("URL",
                    ApiUrls.sendCodeUrl(mPhone, 0));
            intent.putExtra(AppConstants.TYPE_KEY, 4);
            intent.putExtra(AppConstants.VERIFY_CODE_TYPE_KEY, 0);
            startService(intent);
        } else if (view.getId() == R.id.tv_speak) {
            Intent intent = new Intent(this, RegisterService.class);
            intent.putExtra("KEY", "");
            intent.putExtra("URL",
                    ApiUrls.sendCodeUrl(mPhone, 1));
            intent.putExtra(AppConstants.TYPE_KEY, 4);
            intent.putExtra(AppConstants.VERIFY_CODE_TYPE_KEY, 1);
            startService(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshRegisterButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Enables the button only when the trimmed text is non-empty, so a field of spaces still
     * counts as empty; it runs after every keystroke.
     */
    private void refreshRegisterButton() {
        if (mPasswordInput.getText().toString().trim().length() > 0) {
            mRegisterButton.setTextColor(Color.parseColor("#34ADFE"));
            // 启用注册按钮
            mRegisterButton.setEnabled(true);
        } else {
            mRegisterButton.setTextColor(Color.parseColor("#b8b8b8"));
            // 禁用注册按钮
            mRegisterButton.setEnabled(false);
        }
    }

    class RegisterResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two filter actions reach this method, so action comes from a registered
            // broadcast.
            if (action.equals(AppConstants.ACTION_REGISTER_SUCCESS)) {
                Intent i = new Intent();
                i.setClass(RegisterSendCode.this, BaseSuccessActivity.class);
                i.putExtra(AppConstants.TYPE_KEY, 0);
                i.putExtra("TITLE",
                        intent.getStringExtra("TITLE"));

                startActivity(i);
                // Closing here keeps this step from coming back on Back after registration
                // succeeds.
                finish();
            } else if (action.equals(AppConstants.ACTION_REGISTER_RESULT)) {
                ((AQuery) mQuery.id(R.id.register_button)).text("下一步");
                ((AQuery) mQuery.id(R.id.register_progress_circle)).visibility(View.GONE);
                // Any result restarts the countdown and disables the voice link again, in the same
                // way as onStartActivity.
                mCountdown.start("获取");
                ((AQuery) mQuery.id(R.id.tv_speak)).enabled(false);

                // Without the extra the type defaults to 0; only 1 shows the dim prompt to answer
                // the call, and any other value shows the voice-code label.
                int type = intent.getIntExtra(AppConstants.VERIFY_CODE_TYPE_KEY, 0);
                if (type == 1) {
                    mSpeakText.setTextColor(getResources().getColor(R.color.default_text_white_dim));
                    mSpeakText.setText("注意接听来电");
                } else {
                    mSpeakText.setTextColor(getResources().getColor(R.color.white));
                    mSpeakText.setText("语音验证码");
                }
            }
        }
    }
}
