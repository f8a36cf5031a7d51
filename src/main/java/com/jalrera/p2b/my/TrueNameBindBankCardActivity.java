/*
 * Collects a real name, ID number, bank card number and bank-reserved phone, then runs a two-step
 * identity-and-card binding exchange with one server endpoint through one shared HttpManager. The
 * setup hooks build state and views, and onClick posts either a code request (tag 2, reqType 1) or
 * a bind request carrying the SMS code (tag 3, reqType 2). onHttpClientSuccess branches on that
 * tag. A successful code request starts a countdown on the code button, and a successful bind
 * opens the success screen and closes this one. Name and ID fields are prefilled and locked when
 * the stored login user already has a real name.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.VerifyCodeTimer;
import com.jalrera.p2b.user.BaseSuccessActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实名认证并绑定银行卡
 */
public class TrueNameBindBankCardActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

    private AQuery aq;

    private Handler mHandler;
    /**
     * One client serves every request, and each send overwrites its URL, params and tag, so the
     * Integer tag is the only thing that tells responses apart in onHttpClientSuccess.
     */
    private HttpManager mClient;
    /**
     * Created on the first successful code send and reused afterwards, so later sends restart the
     * same timer on the same button.
     */
    private VerifyCodeTimer mVCTools;
    private ClearEditText edit_true_name;
    private ClearEditText edit_id_card;
    private ClearEditText bank_card_number;
    private ClearEditText default_bank_phone;
    private ClearEditText add_message_code;
    private Button mVerificationCodeButton;
    private Button mAddButton;
    /**
     * Created on the first call to gotoSelectBank and reused, with its message and listener reset
     * on every call.
     */
    private ConfirmDialog mDialog;
    private String strBefore = "";
    private String strChanging = "";
    /**
     * Login user read in initialise, possibly null, and used by setViewsValue to decide whether
     * name and ID are prefilled.
     */
    private User mUser;
    /**
     * Bank id, either from a tag-1 response or from the bank selection result; stays 0 until one
     * of them sets it.
     */
    private int mBankId;
    /**
     * Result code of the last tag-1 response, assigned only when parsing succeeds.
     */
    private int mCheckResult;
    private String ticket;
    /**
     * Filled by loadProvinceList with the full, untrimmed state strings.
     */
    private List<String> mProvList;
    /**
     * Filled by loadProvinceCityMap; keys are full state strings and values are full city strings.
     */
    private Map<String, List<String>> mProvCityMap;
    /**
     * Request code that onActivityResult matches before it reads a bank selection.
     */
    private static final int REQUEST_SELECT_BANK = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    public int setContentViewId() {

        return R.layout.activity_truename_bind_bank_card;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "实名绑卡");
        mHandler = new Handler();
        aq = new AQuery(this);
        mClient = new HttpManager(this);
        mClient.setListener(this);
        mProvList = new ArrayList<String>();
        mProvCityMap = new HashMap<String, List<String>>();
        // The login user must be loaded here, because setViewsValue reads mUser.
        UserPreferences sharedPrefs = UserPreferences.getInstance(getApplicationContext());
        mUser = sharedPrefs.getLoginUser();
    }

    @Override
    public void findViewsById() {
        edit_true_name = (ClearEditText) findViewById(R.id.true_name);
        edit_id_card = (ClearEditText) findViewById(R.id.id_card);
        bank_card_number = (ClearEditText) findViewById(R.id.bank_card_number);
        default_bank_phone = (ClearEditText) findViewById(R.id.default_bank_phone);
        mVerificationCodeButton = (Button) findViewById(R.id.send_verifycode);
        add_message_code = (ClearEditText) findViewById(R.id.add_message_code);
        mAddButton = (Button) findViewById(R.id.add_button);
    }

    @Override
    public void setViewsValue() {
        String trueName = mUser != null ? mUser.getTrueName() : null;
        // The literal text "null" counts as no name, just like null or empty, so in that case the
        // fields stay editable; otherwise both fields are filled and locked against edits and
        // focus.
        if (mUser != null && trueName != null && !"".equals(trueName) && !"null".equals(trueName)) {
            edit_true_name.setText(mUser.getTrueName());
            edit_id_card.setText(mUser.getIdentityCard());
            edit_true_name.setEnabled(false);
            edit_id_card.setEnabled(false);
            edit_true_name.setFocusable(false);
            edit_id_card.setFocusable(false);
        }
        // The code button is enabled only while both the card and phone fields are non-empty, so
        // each field needs its own watcher because either one can be edited last.
        bank_card_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read directly instead of using s, because the decision depends
                // on the other field too.
                String cardValue = bank_card_number.getText().toString();
                String phoneValue = default_bank_phone.getText().toString();

                if (!TextUtils.isEmpty(cardValue) && !TextUtils.isEmpty(phoneValue)) {
                    mVerificationCodeButton.setEnabled(true);
                } else {
                    mVerificationCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mirror of the card watcher: a change in the phone field rechecks both values.
        default_bank_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cardValue = bank_card_number.getText().toString();
                String phoneValue = default_bank_phone.getText().toString();
                if (!TextUtils.isEmpty(cardValue) && !TextUtils.isEmpty(phoneValue)) {
                    mVerificationCodeButton.setEnabled(true);

                } else {
                    mVerificationCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both buttons route their clicks to onClick, which tells them apart by view id.
        aq.id(R.id.send_verifycode).clicked(this);
        aq.id(R.id.add_button).clicked(this);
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
    public void onHttpClientSuccess(String url, Object tag, String response) {
        // Tag 1 handles a bank lookup. Code 1 stores the bank id and enables the code button. Code
        // 4 shows the server message in a dialog and disables the button. Any other code toasts
        // the message and disables the button.
        if (((Integer) tag).intValue() == 1) {
            // If parseCode throws, code stays 0, and the else branch toasts and disables the
            // button.
            int code = 0;
            try {
                code = AppUtils.parseCode(response);
                mCheckResult = code;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (code == 1) {
                try {
                    JSONObject bank = AppUtils.parseDataObject(response);
                    // optInt yields 0 when "id" is absent, so mBankId falls back to 0.
                    mBankId = bank.optInt("id");
                    String bankName = bank.optString("name");
                    mVerificationCodeButton.setEnabled(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (code == 4) {
                try {
                    String tip = AppUtils.parseMessage(response);
                    gotoSelectBank(tip);
                    mVerificationCodeButton.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String tip = AppUtils.parseMessage(response);
                    ToastUtil.showShortToast(this, tip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVerificationCodeButton.setEnabled(false);
            }
        } else if (((Integer) tag).intValue() == 2) {
            // The countdown starts only when handleApiResponse reports success; otherwise the
            // button is left as it was.
            boolean succeed = AppUtils.handleApiResponse(this, response);
            if (succeed) {
                if (mVCTools == null) {
                    mVCTools = new VerifyCodeTimer(mVerificationCodeButton);
                }
                mVCTools.start("获取");
            }
        } else if (((Integer) tag).intValue() == 3) {
            // On a successful bind, a toast is shown first. If parsing the data object then
            // throws, the activity stays open without reaching the success screen.
            boolean succeed = AppUtils.handleApiResponse(this, response);
            if (succeed) {
                ToastUtil.showShortToast(this, "绑定成功");
                try {
                    JSONObject dataObject = AppUtils.parseDataObject(response);

                    Intent intent = new Intent();
                    intent.setClass(TrueNameBindBankCardActivity.this,
                            BaseSuccessActivity.class);
                    // The success screen gets type 1 and the server's successTips as its title.
                    // finish() then removes this screen, so Back does not return to the filled
                    // form.
                    intent.putExtra(AppConstants.TYPE_KEY, 1);
                    intent.putExtra("TITLE",
                            dataObject.optString("successTips"));
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the bank selection request is used, so a cancelled selection
        // leaves mBankId unchanged.
        if (requestCode == REQUEST_SELECT_BANK && resultCode == RESULT_OK) {
            // A missing "bank_id" extra resets mBankId to 0.
            mBankId = data.getIntExtra("bank_id", 0);
            String bankName = data.getStringExtra("bank_name");
        }
    }

    @Override
    public void onClick(View v) {
        // Sending a code checks name, ID, card and phone in that order, and stops with a toast at
        // the first empty one.
        if (v.getId() == R.id.send_verifycode) {
            // trim() then removing every space means grouped input such as "6222 0200 1234" is
            // sent as "622202001234", and a field that holds only spaces counts as empty.
            String trueName = edit_true_name.getText().toString().trim().replace(" ", "");
            if (trueName.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入真实姓名");
                return;
            }

            String card = edit_id_card.getText().toString().trim().replace(" ", "");
            if (card.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入身份证号码");
                return;
            }

            String bankCardNumber = bank_card_number.getText().toString().trim().replace(" ", "");
            if (bankCardNumber.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入银行卡号");
                return;
            }

            String phone = default_bank_phone.getText().toString().trim().replace(" ", "");
            if (phone.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入银行预留手机号");
                return;
            }

            mClient.setTargetView(mAddButton);
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl("https://app.lending.example/account/identityAndBindCard");
            mClient.createParams();
            // Tag 2 routes the reply to the countdown branch. createParams precedes every addParam
            // in this request.
            mClient.setTag(2);
            mClient.addParam("trueName", trueName);
            mClient.addParam("identityCard", card);
            mClient.addParam("cardnumber", bankCardNumber);
            mClient.addParam("phoneNo", phone);
            // reqType "1" asks the shared endpoint for a code; the bind request uses "2" with a
            // verifycode param.
            mClient.addParam("reqType", "1");
            mClient.addParam("token", UserSession.token);
            mClient.addParam("type", "1");
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.doPost();
        } else if (v.getId() == R.id.add_button) {
            // All values are read first, except the phone, which is read after the card check. The
            // checks run in the same order as for the code request, with the SMS code checked
            // last.
            String trueName = edit_true_name.getText().toString().trim().replace(" ", "");

            String card = edit_id_card.getText().toString().trim().replace(" ", "");
            String bankCardNumber = bank_card_number.getText().toString().trim().replace(" ", "");
            String code = add_message_code.getText().toString().trim().replace(" ", "");
            if (trueName.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入真实姓名");
                return;
            }
            if (card.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入身份证号码");
                return;
            }
            if (bankCardNumber.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入银行卡号");
                return;
            }
            String phone = default_bank_phone.getText().toString().trim().replace(" ", "");
            if (phone.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入银行预留手机号");
                return;
            }
            if (code.length() <= 0) {
                ToastUtil.showShortToast(this, "请输入验证码");
                return;
            }

            mClient.setTargetView(mAddButton);
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl("https://app.lending.example/account/identityAndBindCard");
            mClient.createParams();
            // Tag 3 routes the reply to the bind-success branch.
            mClient.setTag(3);
            mClient.addParam("trueName", trueName);
            mClient.addParam("identityCard", card);
            mClient.addParam("cardnumber", bankCardNumber);
            mClient.addParam("phoneNo", phone);
            mClient.addParam("verifycode", code);
            mClient.addParam("reqType", "2");
            mClient.addParam("token", UserSession.token);
            mClient.addParam("type", "1");
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.doPost();
        }
    }

    /**
     * Splits the card into groups of four separated by single spaces, with no trailing space. When
     * the length is a multiple of 4, n drops by one so that the last full group is appended
     * without a space. For 16 digits, n=3 and the result is "1234 5678 9012 3456". For 19 digits,
     * n=4 and the result ends in a 3-digit group. Input must be non-empty: for "" n becomes -1,
     * and substring(-4) throws.
     */
    private String formatCardNumber(String card) {
        StringBuilder sb = new StringBuilder();
        int count = card.length();
        int n = count / 4;
        if (count % 4 == 0) {
            n = n - 1;
        }
        for (int i = 0; i < n; i++) {
            sb.append(card.substring(i * 4, (i + 1) * 4));
            sb.append(" ");
        }
        sb.append(card.substring(n * 4));
        return sb.toString();
    }

    /**
     * Shows the server tip in a confirm dialog with cancel and confirm labels. Confirm only
     * dismisses the dialog.
     */
    public void gotoSelectBank(String tip) {
        if (mDialog == null) {
            mDialog = ConfirmDialog.create(this);
        }
        mDialog.setMessage(tip);
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("确定");
        mDialog.setConfirmListener(new com.jalrera.p2b.tools.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Reads the whole prov_city.json asset, sized by available() and read once, and parses its
     * "data" array. Each state goes into the returned list with its first three characters
     * removed, and unchanged into mProvList. Any exception is printed, and the entries collected
     * so far are returned.
     */
    private List<String> loadProvinceList() {
        List<String> provList = new ArrayList<String>();
        try {
            InputStream in = getAssets().open("prov_city.json", 0);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String text = new String(buffer, "UTF-8");
            JSONObject obj = new JSONObject(text);
            JSONArray array = obj.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject prov = array.optJSONObject(i);
                // A state shorter than three characters makes substring throw, which ends the loop
                // through the outer catch.
                provList.add(prov.optString("state").substring(3));
                // mProvList is appended to and never cleared, so each call adds the states again.
                mProvList.add(prov.optString("state"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provList;
    }

    /**
     * Parses the same asset into two views of the data. The returned map links each trimmed state
     * to its trimmed cities, and mProvCityMap links each full state to its full cities. Trimming
     * drops the first three characters, as in loadProvinceList.
     */
    private HashMap<String, List<String>> loadProvinceCityMap() {
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        try {
            InputStream in = getAssets().open("prov_city.json", 0);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String text = new String(buffer, "UTF-8");
            JSONObject obj = new JSONObject(text);
            JSONArray array = obj.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject prov = array.optJSONObject(i);
                List<String> cityList = new ArrayList<String>();
                List<String> allCityList = new ArrayList<String>();
                JSONArray cites = prov.optJSONArray("cities");
                // An entry without a "cities" array makes cites null and throws here, so the maps
                // keep only the states before it.
                for (int j = 0; j < cites.length(); j++) {
                    cityList.add(cites.optString(j).substring(3));
                    allCityList.add(cites.optString(j));
                }
                map.put(prov.optString("state").substring(3), cityList);
                mProvCityMap.put(prov.optString("state"), allCityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


}
