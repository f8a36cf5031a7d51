/*
 * Carries the forgotten-password flow through its three request types, each started by an intent
 * with TYPE_KEY. All requests go through one HttpManager created in onCreate. CODE is a GET built
 * by ApiUrls.sendCodeUrl, while NEXT and RESET are POSTs configured field by field before doPost.
 * Successful responses become ACTION_FORGET_* broadcasts. onResult sends ACTION_FORGET_DISMISS
 * whatever the outcome.
 */
package com.jalrera.p2b.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;

/**
 * 找回登录密码业务逻辑,type=1,发送验证码,type=2,提交验证码进行下一步,type=3重设密码
 */
public class ResetLoginPasswordService extends Service implements OnHttpClientListener {

    /**
     * These values are both the TYPE_KEY values and the request tags. They are not final, so
     * reassigning one changes how both intents and responses are matched.
     */
    public static int CODE = 1;
    public static int NEXT = 2;
    public static int RESET = 3;
    public static int FIND_PASSWORD = 4;

    private HttpManager mClient;


    /**
     * Remembered from the CODE request so its success broadcast can echo the same type back to the
     * caller.
     */
    private int mVerifyCodeType;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mClient = new HttpManager(this);
        mClient.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The default 0 matches no branch, so an intent without a type sends nothing.
            int type = intent.getIntExtra(AppConstants.TYPE_KEY, 0);
            if (type == CODE) {
                String phone = intent.getStringExtra(AppConstants.PHONE_KEY);
                mVerifyCodeType = intent.getIntExtra(AppConstants.VERIFY_CODE_TYPE_KEY, 0);
                // The phone number and code type go into the URL, and the tag CODE routes the
                // response.
                mClient.doGet(ApiUrls.sendCodeUrl(phone, mVerifyCodeType), CODE);
            } else if (type == NEXT) {
                String code = intent.getStringExtra(AppConstants.CODE_KEY);

                mClient.setUrl(ApiUrls.getBackPassword2Page);
                mClient.setTag(NEXT);
                mClient.setMethod(HttpManager.POST_METHOD);
                mClient.createParams();
                mClient.addParam("verifyCode", code);
                mClient.addParam("appVersion", AppUtils.appVersion);

                mClient.doPost();
            } else if (type == RESET) {
                // The new password is read from the CODE_KEY extra, so callers must store it under
                // that key for RESET.
                String password = intent.getStringExtra(AppConstants.CODE_KEY);

                mClient.setUrl(ApiUrls.getBackPassword3Page);
                mClient.setTag(RESET);
                mClient.setMethod(HttpManager.POST_METHOD);
                mClient.createParams();
                mClient.addParam("newPassoword", password);
                mClient.addParam("appVersion", AppUtils.appVersion);

                mClient.doPost();
            }

        }
        return super.onStartCommand(intent, flags, startId);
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
        // Every request sets an Integer tag; FIND_PASSWORD is never used as one, so only these
        // three branches can match.
        int type = (Integer) tag;
        if (type == NEXT) {
            try {
                if (AppUtils.handleApiResponseNoToast(ResetLoginPasswordService.this, result)) {
                    sendBroadcast(new Intent(AppConstants.ACTION_FORGET_NEXT_SUCCESS));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == CODE) {
            // Like NEXT and RESET, this success broadcast is sent only when the response body
            // reports success.
            try {
                if (AppUtils.handleApiResponseNoToast(ResetLoginPasswordService.this, result)) {
                    Intent intent = new Intent(AppConstants.ACTION_FORGET_CODE_SUCCESS);
                    intent.putExtra(AppConstants.VERIFY_CODE_TYPE_KEY, mVerifyCodeType);
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == RESET) {
            try {
                // RESET uses handleApiResponseQuiet, whereas NEXT and CODE use
                // handleApiResponseNoToast.
                if (AppUtils.handleApiResponseQuiet(ResetLoginPasswordService.this, result)) {
                    sendBroadcast(new Intent(AppConstants.ACTION_FORGET_SUCCESS));
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        // Sent after every request whatever its outcome, so receivers can end their waiting state
        // even when no success broadcast comes.
        Intent intent = new Intent(AppConstants.ACTION_FORGET_DISMISS);
        sendBroadcast(intent);
    }
}
