/*
 * Runs an account top-up screen: it loads the user's default bank card, takes an amount, posts a
 * recharge request and then follows whichever payment channel the server's "tunnel" field selects.
 * All network traffic goes through one shared HttpManager whose listener is this activity, so each
 * request is tagged with an int and onHttpClientSuccess dispatches on that tag. Depending on the
 * tunnel, the flow ends in a success screen, a web page, a confirmation dialog, or a
 * verification-code dialog whose submit and resend buttons post further tagged requests. While the
 * recharge request is pending, the pay button is disabled and a spinner shows; the timeout,
 * exception, no-network and result callbacks restore the button.
 */
package com.jalrera.p2b.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.BankCard;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.EditTextWatcher;
import com.jalrera.p2b.tools.PayMessageDialog;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.VerifyCodeTimer;
import com.jalrera.p2b.view.MBrowserview;

import java.io.InputStream;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Acts both as the click listener for the pay button and the verification-code dialog controls,
 * and as the HTTP listener for every request it issues.
 */
public class PayActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

    private Button mButton;
    private ClearEditText mMoneyEdit;
    private HttpManager mClient;
    private LinearLayout mHintLayout;
    /**
     * Request tags: each request sets one of these on mClient, and the response handler compares
     * the returned tag against them. The pay-password request uses the bare literal 10 outside
     * this set, so a new tag must avoid 1 to 6 and 10.
     */
    private int defaultBankcard = 1;
    private int pay = 2;
    private int confirm = 3;
    private int USER = 4;
    private int FUYOU = 5;
    private int VERIFYCODE = 6;
    private ConfirmDialog mDialog;

    /**
     * Null until the default-card request succeeds; onClick treats null as "no card bound" and
     * offers to bind one instead of paying.
     */
    private BankCard mBankCard;
    /**
     * Amount as a two-decimal string set by onClick, e.g. input "12.5" becomes "12.50". It is sent
     * as the amount parameter and passed on to the success screen.
     */
    private String payMoney = "0";
    private AQuery mQuery;
    /**
     * Set to true on each pay click with a card; the pay-dialog builders only create a dialog
     * while it is true, and their resend callback sets it back to false.
     */
    private boolean isActivity = false;
    /**
     * Cached code dialog for the current amount; onClick drops it when the amount changes, so a
     * new recharge request is made instead of reusing the old dialog.
     */
    private PayMessageDialog mPayDialog;
    private String mMchnt_Key = "YOUR_MERCHANT_KEY";
    /**
     * Order number from the most recent recharge response, sent with confirm requests and handed
     * to the success screen.
     */
    String orderno = "";
    /**
     * Result codes for showResultDialog, kept apart from the request tags even though the values
     * overlap.
     */
    public int SUCCESS = 1;
    public int FAILED = 2;
    private Dialog mSuccessDialog;
    /**
     * Created during field initialisation, so the Handler binds to the Looper of the thread
     * constructing the activity; it is used to delay showing the soft keyboard.
     */
    private Handler mHandler = createMainHandler();
    private int pay_type_flag = 0;
    /**
     * Countdown bound to the resend button of the verification-code dialog; it is created together
     * with that dialog.
     */
    private VerifyCodeTimer mVCTools;
    private Dialog mVerifyCodeDialog;
    private EditText mEditVerifyCode;

    @Override
    public int setContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initialise() {
        TitleBar titleBar = TitleBarFactory.createBlueTitleBar(this, "充值");
        titleBar.setMenu2Icon(R.drawable.icon_question_white);
        titleBar.setMenu2Visible(true);
        // The right-hand menu opens the recharge help page in the in-app browser.
        titleBar.setRightClickListener(new TitleBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                Intent intent = new Intent(PayActivity.this, MBrowserview.class);
                intent.putExtra("URL", "http://static.lending-app.example/app/service_center/recharge_cash.html");
                startActivity(intent);
            }
        });
        // The client is created once here and reused for every request. onResume also uses it, so
        // it must exist before onResume runs.
        mClient = new HttpManager(this);
        mClient.setListener(this);
        // First request: fetch the default bank card, handled under the defaultBankcard tag.
        mClient.doGet(ApiUrls.defaultCardUrl(0), defaultBankcard);
        mQuery = new AQuery(this);
    }

    @Override
    public void findViewsById() {
        this.mMoneyEdit = (ClearEditText) this.findViewById(R.id.pay_money_edit);
        this.mButton = (Button) this.findViewById(R.id.pay_button);
        this.mHintLayout = (LinearLayout) this.findViewById(R.id.pay_hint_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any target view left by an earlier request, then refreshes the user record each
        // time the screen returns to the front, so the shown balance follows changes made
        // elsewhere.
        mClient.clearTargetView();
        mClient.doGet(ApiUrls.userDetailUrl(), USER);
    }

    @Override
    public void setViewsValue() {
    }

    @Override
    public void setViewsOnListener() {
        mMoneyEdit.addTextChangedListener(new EditTextWatcher(mMoneyEdit));
        mButton.setOnClickListener(this);
    }

    @Override
    public void onStartActivity() {
    }


    @Override
    public void onHttpClientStart(String requestUrl, Object requestTag) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHttpClientTimeOut(String requestUrl, Object requestTag) {
        // Restores the pay button for any tag, not only the recharge request: it enables the
        // button, puts back its label and hides the spinner.
        mQuery.id(R.id.pay_button).enabled(true);
        mQuery.id(R.id.pay_button).text("确认充值");
        mQuery.id(R.id.pay_progress_circle).visibility(View.GONE);
    }

    @Override
    public void onHttpClient404(String requestUrl, Object requestTag) {
    }

    /**
     * @throws Exception 易宝
     */
    public void payByYibao(String response) throws Exception {
        // The order number is read before the isActivity check, so confirm requests use it even
        // when no dialog is built here.
        orderno = AppUtils.parseDataObject(response).optString("orderno");

        // A dialog is built only on the first response after a pay click and only when none exists
        // yet for this amount.
        if (isActivity) {
            if (mPayDialog == null) {
                mPayDialog = new PayMessageDialog(this, new PayMessageDialog.OnPayMessageListener() {

                    @Override
                    public void onSendCode(Button button) {
                        //重新发送验证码
                        mClient.setMethod(HttpManager.POST_METHOD);
                        mClient.setUrl(ApiUrls.rechargeEntryPage);
                        mClient.createParams();
                        mClient.addParam("cardId", "" + mBankCard.getId());
                        mClient.addParam("token", UserSession.token);
                        mClient.addParam("appVersion", AppUtils.appVersion);
                        mClient.addParam("amount", payMoney);
                        mClient.addParam("source", "1");
                        mClient.setTag(pay);
                        mClient.setTargetView(null);
                        mClient.doPost();
                        isActivity = false;
                    }

                    @Override
                    public void onConfirm(String code) {
                        // Posts the entered code with the stored order number under the confirm
                        // tag; the response handler then opens the success screen or reports
                        // failure.
                        mClient.setMethod(HttpManager.POST_METHOD);
                        mClient.setUrl(ApiUrls.confirmRechargePage);
                        mClient.createParams();
                        mClient.addParam("verifiyCode", code);
                        mClient.addParam("orderno", orderno);
                        mClient.addParam("token", UserSession.token);
                        mClient.addParam("appVersion", AppUtils.appVersion);
                        mClient.setTargetView(mButton);
                        mClient.setTag(confirm);
                        mClient.doPost();

                    }
                });
                mPayDialog.resetCodeButton();
            }
        }
    }

    /***
     * 连连支付
     */

    public void payByLianLian(String response) throws Exception {
    }

    /***
     * 连连支付无卡支付
     */

    public void payByLianLianPreCard(String response) throws Exception {
    }

    /**
     * @throws Exception 新浪
     */
    public void payBySina(String response) throws Exception {
        JSONObject jsonObject = AppUtils.parseDataObject(response);
        orderno = jsonObject.optString("orderno");
        // Kept as a final local so the confirm callback can send it later.
        final String ticket = jsonObject.optString("ticket");

        if (isActivity) {
            if (mPayDialog == null) {
                mPayDialog = new PayMessageDialog(this, new PayMessageDialog.OnPayMessageListener() {

                    @Override
                    public void onSendCode(Button button) {
                        //重新发送验证码
                        mClient.setMethod(HttpManager.POST_METHOD);
                        // This resend path sends the current orderno in addition to card, token
                        // and amount, and leaves out appVersion and source.
                        mClient.setUrl(ApiUrls.rechargeSinaMessagePage);
                        mClient.createParams();
                        mClient.addParam("cardId", "" + mBankCard.getId());
                        mClient.addParam("token", UserSession.token);
                        mClient.addParam("amount", payMoney);
                        mClient.addParam("orderno", orderno);
                        mClient.setTag(pay);
                        mClient.setTargetView(null);
                        mClient.doPost();
                        isActivity = false;
                    }

                    @Override
                    public void onConfirm(String validateCode) {
                        mClient.setMethod(HttpManager.POST_METHOD);
                        mClient.setUrl(ApiUrls.rechargeSinaPage);
                        mClient.createParams();
                        mClient.addParam("validateCode", validateCode);
                        mClient.addParam("orderno", orderno);
                        mClient.addParam("token", UserSession.token);
                        mClient.addParam("ticket", ticket);
                        mClient.setTargetView(mButton);
                        mClient.setTag(confirm);
                        mClient.doPost();

                    }
                });
                mPayDialog.resetCodeButton();
            }
        }
    }

    @Override
    public void onHttpClientSuccess(String requestUrl, Object requestTag, String response) {
        // The cast happens outside the try block, so every request must carry an Integer tag.
        int tag = (Integer) requestTag;
        try {
            if (tag == defaultBankcard) {
                if (AppUtils.handleApiResponse(this, response)) {
                    mBankCard = BankCard.jsonObjectToBankCard(AppUtils.parseDataObject(response));
                    Bitmap bitmap = null;
                    InputStream bankIconStream = null;
                    try {
                        // Bank icons are looked up in assets by bank id, e.g. bank id 3 gives
                        // "bank_3.png". A missing file or a failed decode leaves bitmap null.
                        bankIconStream = getAssets().open(
                                "bank_" + mBankCard.getBankId() + ".png");
                        bitmap = BitmapFactory.decodeStream(bankIconStream);
                        mQuery.id(R.id.pay_bankcard_image).image(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed in finally, so the asset stream is released whether or not
                        // decoding succeeded.
                        if (bankIconStream != null) {
                            try {
                                bankIconStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Falls back to the generic bank_0 drawable when no icon could be loaded.
                    if (bitmap == null) {
                        mQuery.id(R.id.pay_bankcard_image).image(R.drawable.bank_0);
                    }
                    // Holder name and balance come from the locally stored login user, not from
                    // the card response; the name is masked before display.
                    User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                    mQuery.id(R.id.pay_bankcard_name).text(mBankCard.getBankName());
                    mQuery.id(R.id.pay_bankcard_number).text("尾号 " + mBankCard.getTailNum() + "储蓄卡");
                    mQuery.id(R.id.pay_bankcard_username).text(AppUtils.maskFirstChar(user.getTrueName()));
                    mQuery.id(R.id.pay_user_yue).text("￥" + AppUtils.formatGroupedMoney(user.getAvailableAmount()));
                    SignHintViews.showSignHints(this, mBankCard.getArray(), mHintLayout);
                }
            } else if (tag == pay) {
                try {
                    // The recharge request has finished, so the pay button is restored before the
                    // response is examined, whatever the outcome.
                    mQuery.id(R.id.pay_button).enabled(true);
                    mQuery.id(R.id.pay_button).text("确认充值");
                    mQuery.id(R.id.pay_progress_circle).visibility(View.GONE);
                    if (AppUtils.handleApiResponse(this, response)) {
                        JSONObject jsonObject = AppUtils.parseDataObject(response);
                        // tunnel selects the channel: 0 completes at once, 3 either asks for
                        // confirmation or opens returned HTML, 1 and 4 continue in their own
                        // flows. Any other value leaves the screen as it is.
                        int type = jsonObject.optInt("tunnel");
                        if (type == 0) {
                            orderno = jsonObject.optString("orderno");
                            gotoPaySuccess();
                        } else if (type == 3) {    //新浪
                            // With code 999, the message and data string go to a confirmation
                            // dialog whose confirm button opens that string as a URL. Otherwise
                            // the url field is passed as html_content with URL set to "null", type
                            // 999 and operation 0, and this screen closes.
                            if (AppUtils.parseCode(response) == 999) {
                                gotoSina(AppUtils.parseMessage(response), AppUtils.parseDataString(response));
                            } else {
                                Intent intent = new Intent(this, MBrowserview.class);
                                intent.putExtra("URL", "null");
                                intent.putExtra("html_content", jsonObject.optString("url"));
                                intent.putExtra("pay_money", ""+payMoney);
                                intent.putExtra(AppConstants.TYPE_KEY, 999);
                                intent.putExtra(AppConstants.OPERATION_KEY, 0);
                                startActivity(intent);
                                finish();
                            }
                        } else if (type == 1) {// 连连
                            payByLianLianPreCard(response);
                        } else if (type == 4) {// 富友
                            // Tunnel 4 continues in the verification-code dialog, which shows the
                            // masked mobile number from the response.
                            showVerifyCodeDialog(jsonObject.optString("mobile"));
                        }
                    } else {
                        // A rejected request reports failure only when the bound card's own tunnel
                        // is 0; for other tunnels nothing more happens here.
                        if (mBankCard.getTunnel() == 0) {
                            showResultDialog(FAILED);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tag == confirm) {
                if (AppUtils.handleApiResponse(this, response)) {
                    gotoPaySuccess();
                } else {
                    //处理支付失败
                    showResultDialog(FAILED);
                }
            } else if (tag == USER) {
                // The user refresh checks the code directly for 1 instead of going through
                // handleApiResponse. On success it stores the new record, reads it back from
                // preferences and shows the updated balance.
                if (AppUtils.parseCode(response) == 1) {
                    JSONObject jsonObject = AppUtils.parseDataObject(response);
                    UserPreferences.getInstance(getApplicationContext()).setLoginUser(jsonObject.toString());
                    User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                    mQuery.id(R.id.pay_user_yue).text("￥" + AppUtils.formatGroupedMoney(user.getAvailableAmount()));
                }

            } else if ((Integer) requestTag == 10) {
                if (AppUtils.handleApiResponse(this, response)) {
                    JSONObject json = AppUtils.parseDataObject(response);
                    String url = json.optString("url");
                    Intent intent = new Intent(this, MBrowserview.class);
                    intent.putExtra("URL", url);
                    intent.putExtra(AppConstants.TYPE_KEY, 0);
                    intent.putExtra(AppConstants.OPERATION_KEY, 2);
                    startActivity(intent);
                }
            } else if ((Integer) requestTag == FUYOU) {
                // The tunnel 4 submit succeeded. The keyboard is hidden while the code field's
                // window is still attached, then the dialog is dismissed and the screen closes.
                if (AppUtils.handleApiResponse(this, response)) {
                    if (mVerifyCodeDialog != null) {
                        hideSoftKeyboard();
                        mVerifyCodeDialog.dismiss();
                    }
                    ToastUtil.showShortToast(this, "充值成功");
                    finish();
                }
            } else if ((Integer) requestTag == VERIFYCODE) {
                // A successful resend restarts the countdown on the resend button with the same
                // arguments used when the dialog opens.
                if (AppUtils.handleApiResponse(this, response)) {
                    if (mVCTools != null) {
                        mVCTools.start("获取", 180);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
            mSuccessDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a new dialog on each call and stores it in mSuccessDialog, replacing any earlier one.
     * Only SUCCESS configures the dialog's views; FAILED just shows a toast.
     */
    private void showResultDialog(int result) {
        mSuccessDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_pay_success, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.success_image);
        TextView textView = (TextView) view.findViewById(R.id.success_text);
        Button button = (Button) view.findViewById(R.id.success_button);
        if (result == SUCCESS) {
            textView.setText("恭喜您充值成功");
            button.setText("确定");
            imageView.setImageResource(R.drawable.icon_success);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSuccessDialog.dismiss();
                    finish();
                }
            });
        } else if (result == FAILED) {
            ToastUtil.showShortToast(this, "对不起，您充值失败了");
        }

    }

    @Override
    public void onHttpclientExeception(String requestUrl, Object requestTag) {
        // Like the timeout handler, restores the pay button for every tag.
        mQuery.id(R.id.pay_button).enabled(true);
        mQuery.id(R.id.pay_button).text("确认充值");
        mQuery.id(R.id.pay_progress_circle).visibility(View.GONE);
    }

    @Override
    public void onNoNetwork(String requestUrl, Object requestTag) {
        // Only the recharge request (pay tag) disabled the button, so only that tag re-enables it
        // here.
        if ((Integer) requestTag == pay) {
            mQuery.id(R.id.pay_button).enabled(true);
            mQuery.id(R.id.pay_button).text("确认充值");
            mQuery.id(R.id.pay_progress_circle).visibility(View.GONE);
        }
    }

    @Override
    public void onError(String requestUrl, Object requestTag) {
    }

    @Override
    public void onResult(String requestUrl, Object requestTag) {
        if ((Integer) requestTag == pay) {
            mQuery.id(R.id.pay_button).enabled(true);
            mQuery.id(R.id.pay_button).text("确认充值");
            mQuery.id(R.id.pay_progress_circle).visibility(View.GONE);
        }
    }

    /**
     * Posts the first recharge request for the current card and amount, under the pay tag with the
     * pay button as target view. mBankCard must be non-null, which onClick checks before calling.
     */
    public void startHttpClient() {
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl(ApiUrls.rechargeEntryPage);
        mClient.createParams();
        mClient.addParam("cardId", "" + mBankCard.getId());
        mClient.addParam("token", UserSession.token);
        mClient.addParam("appVersion", AppUtils.appVersion);
        mClient.addParam("amount", payMoney);
        mClient.addParam("source", "1");
        mClient.setTargetView(mButton);
        mClient.setTag(pay);
        mClient.doPost();
    }


    // 富友提交验证码
    private void submitVerifyCode() {
        // Submits the typed code and the amount for tunnel 4 under the FUYOU tag, with the code
        // field as target view. It reads mEditVerifyCode, so the dialog from showVerifyCodeDialog
        // must already be built.
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl(ApiUrls.rechargeFuiouPage);
        mClient.createParams();
        mClient.addParam("token", UserSession.token);
        mClient.addParam("appVersion", AppUtils.appVersion);
        mClient.addParam("amount", payMoney);
        mClient.addParam("verifyCode", mEditVerifyCode.getText().toString());
        mClient.addParam("source", "1");
        mClient.setTargetView(mEditVerifyCode);
        mClient.setTag(FUYOU);
        mClient.doPost();
    }

    // 富友重新获取验证码
    private void requestVerifyCode() {
        // Asks the server to resend the code; no amount or code is sent, and a success restarts
        // the countdown.
        mClient.setMethod(HttpManager.POST_METHOD);
        mClient.setUrl(ApiUrls.rechargeFuiouResendPage);
        mClient.createParams();
        mClient.addParam("token", UserSession.token);
        mClient.addParam("appVersion", AppUtils.appVersion);
        mClient.addParam("source", "1");
        mClient.setTargetView(mEditVerifyCode);
        mClient.setTag(VERIFYCODE);
        mClient.doPost();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the pay button and the three controls of the code dialog, told apart
        // by view id.
        if (v.getId() == mButton.getId()) {
            if (mBankCard == null) {
                // 去绑卡
                if (mDialog == null) {
                    mDialog = ConfirmDialog.create(this);
                }
                gotoAddBankCard();
            } else {
                String money = mMoneyEdit.getText().toString().trim();
                // Normalises the amount to two decimals, e.g. "100" becomes "100.00". Empty or
                // unparsable input throws, shows a toast and ends the click without any request.
                DecimalFormat format = new DecimalFormat("0.00");
                try {
                    String m = format.format(Double.parseDouble(money));
                    // A different amount discards the cached code dialog, which forces a new
                    // recharge request below.
                    if (!payMoney.equals(m)) {
                        mPayDialog = null;
                    }
                    payMoney = m;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(this, "请输入正确的金额");
                    return;
                }
                // With no cached dialog, a new recharge request starts behind a disabled button
                // and a spinner. Otherwise the existing dialog is shown again for the same amount.
                if (mPayDialog == null) {
                    mQuery.id(R.id.pay_button).enabled(false);
                    mQuery.id(R.id.pay_button).text("");
                    mQuery.id(R.id.pay_progress_circle).visibility(View.VISIBLE);
                    startHttpClient();
                } else {
                    mPayDialog.showDialog();
                }
                // The pay-dialog builders check this flag when they run, so it is set on both
                // paths, after the request is started.
                isActivity = true;
            }
        } else if (v.getId() == R.id.btn_ok) {
            // 富友提交验证码
            if (mEditVerifyCode != null && TextUtils.isEmpty(mEditVerifyCode.getText().toString())) {
                ToastUtil.showShortToast(this, "请输入验证码");
                return;
            }
            submitVerifyCode();
        } else if (v.getId() == R.id.iv_close_verify) {
            // Closing only hides the keyboard and dismisses the dialog; the dialog and its timer
            // are kept for reuse.
            if (mVerifyCodeDialog != null) {
                hideSoftKeyboard();
                mVerifyCodeDialog.dismiss();
            }
        } else if (v.getId() == R.id.btn_get_verifycode) {
            // 请求验证码接口
            requestVerifyCode();

        }
    }

    private Handler createHandler() {
        return new Handler();
    }

    /**
     * Returns a plain Handler; called from mHandler's field initialiser.
     */
    private Handler createMainHandler() {
        return new Handler();
    }

    /**
     * Requires mDialog to exist, as onClick ensures. The confirm button opens the bind-card screen
     * and then dismisses the dialog.
     */
    public void gotoAddBankCard() {
        mDialog.setMessage("您还未绑定银行卡,请去绑定.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("绑定");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 显式Intent
                User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
                if (user.getTrueName() != null && !"".equals(user.getTrueName()) && !"null".equals(user.getTrueName())) {
                    startActivity(new Intent(PayActivity.this, TrueNameBindBankCardActivity.class));
                } else {
                    startActivity(new Intent(PayActivity.this,
                            TrueNameBindBankCardActivity.class));
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Also requires mDialog to exist. Confirming issues a GET under tag 10 with the pay button as
     * target view, and the response handler opens the returned url.
     */
    public void gotoAddPayPassword() {
        mDialog.setMessage("您还没设置支付密码,请去设置.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("设置");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                mClient.setTargetView(mButton);
                mClient.doGet("https://app.lending-app.example/assets/goPayPassword?token=" + UserSession.token + "&appVersion=" + AppUtils.appVersion + "&type=0", 10);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * Creates the shared confirm dialog if needed, shows the server message, and on confirm opens
     * the given url in the in-app browser with type 0.
     */
    public void gotoSina(String message, final String url) {
        if (mDialog == null) {
            mDialog = ConfirmDialog.create(this);
        }
        mDialog.setMessage(message);
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("确定");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(PayActivity.this,
                        MBrowserview.class);
                intent.putExtra("URL", url);
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    //跳转支付成功界面
    private void gotoPaySuccess() {
        Intent intent = new Intent(this, PaySuccess.class);
        intent.putExtra("pay_money", payMoney);
        intent.putExtra("orderno", orderno);
        startActivity(intent);
        finish();
    }

    /**
     * 显示验证码输入框
     */
    private void showVerifyCodeDialog(String phone) {
        // The dialog, its views, listeners and countdown are built only once and reused
        // afterwards; the masked phone text is set only on that first build.
        if (mVerifyCodeDialog == null) {
            mVerifyCodeDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_pay_verifycode, null);
            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
            ImageView closeVerify = (ImageView) view.findViewById(R.id.iv_close_verify);
            final Button getVerifyCode = (Button) view.findViewById(R.id.btn_get_verifycode);
            mVCTools = new VerifyCodeTimer(getVerifyCode);
            mEditVerifyCode = (EditText) view.findViewById(R.id.edit_verify_code);
            TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone_number);
            tvPhone.setText(AppUtils.maskPhone(phone));
            btn_ok.setOnClickListener(this);
            closeVerify.setOnClickListener(this);
            getVerifyCode.setOnClickListener(this);
            mVerifyCodeDialog.setContentView(view);
            mVerifyCodeDialog.setCanceledOnTouchOutside(false);
        }
        // Each show restarts the countdown, whether the dialog is new or reused.
        mVCTools.start("获取", 180);
        mVerifyCodeDialog.show();
        // The keyboard request is posted 100 ms later, so it runs after show() has returned and
        // the dialog window exists.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditVerifyCode, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    /**
     * Depends on mEditVerifyCode, so it can only be called after the code dialog has been built.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditVerifyCode.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
