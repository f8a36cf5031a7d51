/*
 * Shows the form for offering one of the user's bonds for transfer. initialise reads the Bond from
 * the "BEAN" extra and a JSON array of sign hints from the "OBJECT" extra, and setViewsValue fills
 * the bond's title, rate, time and amount from them, so initialise must run first. AmountWatcher
 * keeps the typed amount within the bond's amount and shows 0.5% of it as it changes. The button
 * checks the minimum amount, gotoTransfer asks for confirmation, and the confirmed request is
 * posted to saveCreditorAssignmentPage through mClient. onHttpClientSuccess shows the server's
 * message and closes the screen when the reply code is 1.
 */
package com.jalrera.p2b.my.bond;

import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.synero.tools.ui.LoadingDialog;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.TitleBarFactory;

import org.json.JSONArray;

public class CreditorAssignmentActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

    private ClearEditText mInputEdit;
    /**
     * Created on first send and shared by the confirm dialog and the dialog_button path, so each
     * path sets every request field again before posting.
     */
    private HttpManager mClient;
    private LoadingDialog mDialog;
    private ClearEditText mPasswordEdit;
    /**
     * Built once in gotoTransfer and reused; later clicks only refresh its message, texts and
     * listener.
     */
    private ConfirmDialog mDialog2;
    private Bond bean;
    /**
     * Stays null when parsing the OBJECT extra throws, and setViewsValue then skips the hint
     * views.
     */
    private JSONArray array;
    private AQuery aq;
    private LinearLayout mLayout;

    @Override
    public int setContentViewId() {
        return R.layout.activity_bond_transfer;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "发起转让");
        aq = new AQuery(this);
        bean = (Bond) getIntent().getSerializableExtra("BEAN");
        try {
            // Any parse failure is only printed, so the screen still opens, just without sign
            // hints.
            array = new JSONArray(getIntent().getStringExtra("OBJECT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findViewsById() {
        mInputEdit = (ClearEditText) findViewById(R.id.input);
        mLayout = (LinearLayout) findViewById(R.id.hintlayout);
    }

    @Override
    public void setViewsValue() {
        if (array != null) {
            SignHintViews.showSignHints(this, array, mLayout);
        }
        aq.id(R.id.title).text(Html.fromHtml(AppUtils.identity(bean.getTitle())));
        aq.id(R.id.annualized).text(bean.getAnnualized() + "%");
        aq.id(R.id.time).text(bean.getTime());
        aq.id(R.id.money).text(AppUtils.formatGroupedMoney(bean.getAmount()));
        // Only the button gets a click listener here; the dialog_button branch in onClick depends
        // on views set up elsewhere.
        aq.id(R.id.button).clicked(this);
    }

    @Override
    public void setViewsOnListener() {
        mInputEdit.addTextChangedListener(new AmountWatcher(mInputEdit));
    }

    @Override
    public void onStartActivity() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            String time = mInputEdit.getText().toString();
            // An empty field becomes "0" so parseInt gets a number; 0 then fails the minimum check
            // below.
            if (time.equals("")) {
                time = "0";
            }
            // amount must be at least 100 once rounded down to whole hundreds
            if (Integer.parseInt(time) / 100 * 100 < 100) {
                ToastUtil.showShortToast(CreditorAssignmentActivity.this, "请输入正确的金额，起投100，每次增减不少于100");
                return;
            }
            gotoTransfer();
        } else if (v.getId() == R.id.dialog_button) {
            if (mPasswordEdit.getText().toString().equals("")) {
                ToastUtil.showShortToast(CreditorAssignmentActivity.this, "支付密码不能为空");
                return;
            }
            if (mClient == null) {
                mClient = new HttpManager(this);
                mClient.setListener(this);
            }
            // Tag 2 and the target view are set in the same way as in gotoTransfer; this path also
            // sends the pay password.
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl(ApiUrls.saveCreditorAssignmentPage);
            mClient.setTargetView(mInputEdit);
            mClient.setTag(2);
            mClient.createParams();
            mClient.addParam("token", UserSession.token);
            mClient.addParam("paypassword", mPasswordEdit.getText().toString());
            mClient.addParam("type", "1");
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.addParam("investmentId", "" + bean.getInvestmentId());
            mClient.addParam("amount", mInputEdit.getText().toString());
            mClient.doPost();
            // The loading dialog is dismissed right after the post is sent, not when the reply
            // arrives.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * These callbacks are left empty; only onHttpClientSuccess reacts to a reply.
     */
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
    public void onHttpClientSuccess(String url, Object tag, String result) {
        try {
            // The toast appears whenever handleApiResponse accepts the reply, but only code 1
            // closes the screen; any other code keeps the form open for another try.
            if (AppUtils.handleApiResponse(CreditorAssignmentActivity.this, result)) {
                ToastUtil.showShortToast(CreditorAssignmentActivity.this, AppUtils.parseMessage(result));
                if (AppUtils.parseJsonObject(result).optInt("code") == 1) {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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
     * Runs on every edit of the amount field and keeps the fee line under it current.
     */
    class AmountWatcher extends EditTextWatcher {

        public AmountWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            String text = s.toString();
            // A lone "." counts as 0 so parseDouble is not handed it.
            if (text.equals("") || text.equals(".")) {
                text = "0";
            }
            // The cast drops any fraction, so "250.75" counts as 250.
            int amount = (int) Double.parseDouble(text);
            // cap the input at the transferable amount
            if (amount > bean.getAmount()) {
                amount = (int) bean.getAmount();
                // setText fires this watcher again; the new text equals the cap, so the second
                // pass does not reset it.
                mInputEdit.setText(amount + "");
            }
            // The fee shown is 0.5% of the amount: 1000 gives 5.0 before two-decimal formatting.
            aq.id(R.id.tv_extra_money).text(AppUtils.formatTwoDecimals(amount * 0.005));
        }

    }

    /**
     * Asks the user to confirm the amount before posting; unlike the dialog_button branch, the
     * request built here carries no pay password.
     */
    public void gotoTransfer() {
        if (mDialog2 == null) {
            mDialog2 = ConfirmDialog.create(this);
        }
        mDialog2.setMessage("转让金额:￥" + mInputEdit.getText().toString());
        mDialog2.setCancelText("取消");
        mDialog2.setConfirmText("确定");
        // The listener is replaced on each call, so it always reads the field's current text when
        // confirmed.
        mDialog2.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {

                if (mClient == null) {
                    mClient = new HttpManager(CreditorAssignmentActivity.this);
                    mClient.setListener(CreditorAssignmentActivity.this);
                }
                mClient.setMethod(HttpManager.POST_METHOD);
                mClient.setUrl(ApiUrls.saveCreditorAssignmentPage);
                mClient.setTargetView(mInputEdit);
                mClient.setTag(2);
                mClient.createParams();
                mClient.addParam("token", UserSession.token);
                mClient.addParam("type", "1");
                mClient.addParam("appVersion", AppUtils.appVersion);
                mClient.addParam("investmentId", "" + bean.getInvestmentId());
                mClient.addParam("amount", mInputEdit.getText().toString());
                mClient.doPost();
                // The dialog closes as soon as the request is sent; the result arrives later in
                // onHttpClientSuccess.
                mDialog2.dismiss();
            }
        });
        mDialog2.show();
    }
}
