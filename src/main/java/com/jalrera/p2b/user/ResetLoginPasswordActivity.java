/*
 * Lets a signed-in user change the login password: two masked fields take the old and new
 * password, each with its own visibility toggle, and the button posts both with the session token.
 * A successful response shows a toast and closes the screen; the other HTTP callbacks do nothing.
 */
package com.jalrera.p2b.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.PasswordVisibility;
import com.jalrera.p2b.tools.TitleBarFactory;

public class ResetLoginPasswordActivity extends IActivity implements OnClickListener, OnHttpClientListener {

    private ClearEditText mPassword1;
    private ClearEditText mPassword2;
    private Button mSendButton;
    private HttpManager mClient;
    private String text1;
    private String text2;
    private RelativeLayout mLayout;
    private RelativeLayout mLayout2;


    @Override
    public int setContentViewId() {
        return R.layout.activity_reset_login_password;
    }

    @Override
    public void initialise() {
        mClient = new HttpManager(this);
        mClient.setListener(this);
        TitleBarFactory.createBlueTitleBar(ResetLoginPasswordActivity.this, "重置登录密码");
    }


    @Override
    public void findViewsById() {
        mSendButton = (Button) findViewById(R.id.reset_button);
        mPassword1 = (ClearEditText) findViewById(R.id.password_1);
        mPassword2 = (ClearEditText) findViewById(R.id.password_2);
        mLayout = (RelativeLayout) findViewById(R.id.password_layout);
        mLayout2 = (RelativeLayout) findViewById(R.id.password_layout2);
    }

    @Override
    public void setViewsValue() {
        mPassword1.setHint("旧的登录密码");
        mPassword2.setHint("新的登录密码");
        // The first field uses the default toggle inside its layout; the second binds the toggle
        // with id look2.
        PasswordVisibility.bindToggleView(mLayout, mPassword1);
        PasswordVisibility.bindToggleViewById(mLayout2, mPassword2, R.id.look2);
    }

    @Override
    public void setViewsOnListener() {
        mSendButton.setOnClickListener(this);
    }


    @Override
    public void onStartActivity() {
    }

    @Override
    public void onClick(View v) {
        // Each click reads both fields again after trimming and rebuilds the request from scratch.
        text1 = mPassword1.getText().toString().trim();
        text2 = mPassword2.getText().toString().trim();
        mClient.setUrl("https://app.platform.example/user/setpassword");
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setTargetView(mSendButton);
        // createParams starts a fresh parameter set, so the token and appVersion are added once
        // per click.
        mClient.createParams();
        mClient.addParam("token", UserSession.token);
        mClient.addParam("appVersion", AppUtils.appVersion);
        // Both passwords must be at least 6 characters. For example an old password of "12345"
        // shows the length toast and sends no request.
        if (text1.length() >= 6 && text2.length() >= 6) {
            mClient.addParam("oldpassword", text1);
            mClient.addParam("password", text2);
            mClient.doPost();
        } else {
            ToastUtil.showShortToast(ResetLoginPasswordActivity.this, "密码长度必须大于等于6位");
        }
    }

    @Override
    public void onHttpClientStart(String tag, Object object) {

    }

    @Override
    public void onHttpClientTimeOut(String tag, Object object) {

    }

    @Override
    public void onHttpClient404(String tag, Object object) {

    }

    @Override
    public void onHttpClientSuccess(String tag, Object object, String responseString) {
        // handleApiResponse decides whether the server reported success; only then is the toast
        // shown and the screen closed.
        if (AppUtils.handleApiResponse(this, responseString)) {
            ToastUtil.showShortToast(this, "修改成功");
            finish();
        }
    }

    @Override
    public void onHttpclientExeception(String tag, Object object) {

    }

    @Override
    public void onNoNetwork(String tag, Object object) {

    }

    @Override
    public void onError(String tag, Object object) {

    }

    @Override
    public void onResult(String tag, Object object) {

    }
}
