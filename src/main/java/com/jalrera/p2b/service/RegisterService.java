/*
 * Runs registration requests described by incoming intents and reports the results as broadcasts.
 * The TYPE_KEY extra picks one of three requests, all sent through a single HttpManager created in
 * onCreate. Each request's tag routes its response in onHttpClientSuccess. A user-info success
 * broadcasts ACTION_REGISTER_1. A code-submit success stores the returned token and broadcasts
 * ACTION_REGISTER_SUCCESS. Whatever the outcome, onResult broadcasts ACTION_REGISTER_RESULT.
 */
package com.jalrera.p2b.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synero.tools.net.HttpManager;
import com.synero.tools.net.HttpRequest;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.RegisterUser;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import org.json.JSONObject;

public class RegisterService extends Service implements OnHttpClientListener {

    /**
     * These values serve both as the TYPE_KEY extra and as the request tags that
     * onHttpClientSuccess matches.
     */
    public static final int RegisterUserInfo = 1;
    public static final int RegisterSendCode = 2;
    public static final int RegisterUploadimage = 3;
    public static final int RegisterGetVCode = 4;

    private HttpRequest mRequest;
    private HttpManager mClient;
    /**
     * Set only by RegisterGetVCode requests and kept afterwards; it is 0 until the first such
     * request, and onResult echoes it for every request type.
     */
    private int mVerifyCodeType;


    @Override
    public void onCreate() {
        super.onCreate();
        mRequest = new HttpRequest();
        mClient = new HttpManager(this);
        mClient.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no request.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra("URL");
        String cookie = intent.getStringExtra(AppConstants.COOKIE_KEY);
        if (cookie != null) {
            // Without a cookie extra, setCookie is not called and the client keeps whatever cookie
            // it already had.
            mClient.setCookie(cookie);
        }
        // A missing type defaults to RegisterUserInfo, so such an intent must carry a RegisterUser
        // under "KEY"; otherwise u is null and u.getPhone() throws.
        int type = intent.getIntExtra(AppConstants.TYPE_KEY, RegisterUserInfo);

        if (type == RegisterUserInfo) {
            RegisterUser u = (RegisterUser) intent
                    .getSerializableExtra("KEY");

            mClient.createParams();
            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.setUrl(url);
            mClient.addParam("phone", u.getPhone());
            mClient.addParam("username", u.getUsername());
            mClient.addParam("password", u.getPassword());
            mClient.addParam("inviteCode", u.getCode());
            String imei = intent.getStringExtra("IMEI");
            mClient.addParam("imei", imei);
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.addParam("codeType", "1");
            mClient.setTag(RegisterUserInfo);
            mClient.doPost();
        } else if (type == RegisterSendCode) {
            String code = intent.getStringExtra("KEY");

            mClient.setMethod(HttpManager.POST_METHOD);
            mClient.createParams();
            mClient.setUrl(url);
            mClient.addParam("verifyCode", code);
            mClient.addParam("appVersion", AppUtils.appVersion);
            String deviceToken = intent.getStringExtra("device_token");
            mClient.addParam("deviceToken", deviceToken);
            mClient.addParam("type", "1");
            mClient.setTag(RegisterSendCode);
            mClient.doPost();

        } else if (type == RegisterGetVCode) {
            mVerifyCodeType = intent.getIntExtra(
                    AppConstants.VERIFY_CODE_TYPE_KEY,
                    0);
            // The response to this GET has no branch in onHttpClientSuccess; only the onResult
            // broadcast follows it.
            mClient.doGet(url, RegisterGetVCode);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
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
    public void onHttpClientSuccess(String url, Object tag, String result) {
        // Every request sets an Integer tag, which this unboxes to pick the branch.
        int t = (Integer) tag;
        try {
            if (t == RegisterUserInfo) {
                if (AppUtils.handleApiResponseNoToast(RegisterService.this,
                        result)) {
                    sendBroadcast(new Intent(
                            AppConstants.ACTION_REGISTER_1));
                }
            } else if (t == RegisterSendCode) {
                if (AppUtils.handleApiResponseNoToast(RegisterService.this, result)) {
                    JSONObject in = AppUtils.parseDataObject(result);
                    // The token goes both to the static UserSession field and to preferences, so
                    // the in-memory and stored values match after registration.
                    UserSession.token = in.optString("token");
                    UserPreferences.getInstance(getApplicationContext()).setLoginUserToken(UserSession.token);
                    UserPreferences.getInstance(getApplicationContext()).setLoginUser(null);

                    Intent intent = new Intent(
                            AppConstants.ACTION_REGISTER_SUCCESS);
                    // optString yields an empty string when "successTips" is absent, so TITLE is
                    // always set.
                    intent.putExtra("TITLE",
                            in.optString("successTips"));
                    sendBroadcast(intent);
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
        // Sent for every request type, so receivers must not treat it as success on its own.
        Intent intent = new Intent(AppConstants.ACTION_REGISTER_RESULT);
        intent.putExtra(AppConstants.VERIFY_CODE_TYPE_KEY, mVerifyCodeType);
        sendBroadcast(intent);
    }

}
