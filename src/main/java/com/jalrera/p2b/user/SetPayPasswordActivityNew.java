/*
 * Sets a new payment password through two entries on a single PayPwdEditText. The first completed
 * entry is stored, and the widget is cleared and relabelled for confirmation. The second entry is
 * compared with the stored one. A match posts the password with the session token and app version;
 * a mismatch or a rejected server reply runs resetInput to start over. The firstSet flag and
 * pwdFirst together record which entry is active, and resetInput returns both to their starting
 * values.
 */
package com.jalrera.p2b.user;

import android.text.TextUtils;
import android.widget.TextView;

import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.PayPwdEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;

public class SetPayPasswordActivityNew extends IActivity implements OnHttpClientListener {

    private TextView tvText;
    private PayPwdEditText payPwdEditText;

    private HttpManager mClient;
    /**
     * Holds the first entry between the two passes and is emptied by resetInput.
     */
    private String pwdFirst;
    /**
     * True while waiting for the first entry and false while waiting for the confirmation.
     */
    private boolean firstSet = true;

    @Override
    public int setContentViewId() {
        return R.layout.activity_set_pay_password_new;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "设置支付密码");
        // Built once here with this activity as listener, so each confirmed submit reuses the same
        // client.
        mClient = new HttpManager(this);
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {
        payPwdEditText = (PayPwdEditText) findViewById(R.id.ppe_pwd);
        tvText = (TextView) findViewById(R.id.tv_text);
    }

    @Override
    public void setViewsValue() {
        payPwdEditText.initView(R.drawable.edit_num_bg, 6, 0.33f, R.color.color999999, R.color.color999999, 20);
        // This completion listener drives both passes; nothing else in the activity reads the
        // widget's text.
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.TextFinishListener() {
            @Override
            public void onTextFinished(String text) {
                // For example, if the user types 123456, the first pass stores it, clears the
                // cells and switches the title and hint to confirmation. Typing 123456 again posts
                // the password, while typing 123457 shows a toast and resets.
                if (firstSet) {
                    pwdFirst = payPwdEditText.getPwdText();
                    payPwdEditText.clearPwd();
                    TitleBarFactory.createBlueTitleBar(SetPayPasswordActivityNew.this, "确认支付密码");
                    tvText.setText("请确认六位支付密码");
                    firstSet = false;
                } else {
                    String pwdSecond = payPwdEditText.getPwdText();
                    // TextUtils.equals also counts two nulls as equal.
                    if (TextUtils.equals(pwdFirst, pwdSecond)) {
                        mClient.setMethod(HttpManager.POST_METHOD);
                        mClient.setUrl("https://app.lending.example/user/setpaypassword");
                        mClient.setTargetView(payPwdEditText);
                        mClient.createParams();
                        // pwdFirst is sent, and here it equals pwdSecond.
                        mClient.addParam("paypassword", pwdFirst);
                        mClient.addParam("token", UserSession.token);
                        mClient.addParam("appVersion", AppUtils.appVersion);
                        mClient.doPost();
                    } else {
                        ToastUtil.showShortToast(SetPayPasswordActivityNew.this, "两次输入密码不一致，请重新设置");
                        resetInput();
                    }
                }

            }
        });
    }

    @Override
    public void setViewsOnListener() {

    }

    @Override
    public void onStartActivity() {

    }

    @Override
    public void onHttpClientStart(String url, Object tag) {

    }

    @Override
    public void onHttpClientTimeOut(String url, Object tag) {

    }

    @Override
    public void onHttpClient404(String url, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object tag, String content) {
        // A rejected response sends the user back to the first pass through resetInput, unlike the
        // change-password screen, which keeps its form.
        if (AppUtils.handleApiResponse(this, content)) {
            ToastUtil.showShortToast(SetPayPasswordActivityNew.this, "支付密码设置成功");
            finish();
        } else {
            resetInput();
        }

    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {

    }

    @Override
    public void onNoNetwork(String url, Object tag) {

    }

    @Override
    public void onError(String url, Object tag) {

    }

    @Override
    public void onResult(String url, Object tag) {

    }

    /**
     * Restores all the state of the two passes: it clears the stored value and the cells, restores
     * the title and hint, and sets firstSet so the next completion counts as a first entry.
     */
    private void resetInput() {
        pwdFirst = "";
        payPwdEditText.clearPwd();
        TitleBarFactory.createBlueTitleBar(this, "设置支付密码");
        tvText.setText("请设置六位支付密码");
        firstSet = true;
    }
}
