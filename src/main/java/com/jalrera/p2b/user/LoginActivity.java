/*
 * Signs the user in. The username and password fields gate the login button, and the tap posts the
 * credentials with device details (tag 1). The returned token is stored, then the profile is
 * fetched (tag 2), saved, and the screen closes. After that it may open the screen passed in
 * CLASS_KEY and send broadcasts depending on FROM_KEY. One HttpManager carries both requests. Its
 * failure paths restore the button label and hide the progress circle that the login tap showed.
 * Opening registration from here registers a receiver that finishes this screen on register
 * success; onDestroy unregisters it. Focus, touch and layout-size changes post a delayed scroll of
 * the form.
 */
package com.jalrera.p2b.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.OnSaveImageListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.ClearEditText;
import com.umeng.message.PushAgent;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.home.HomeActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.view.MyLayout;

import org.json.JSONObject;

public class LoginActivity extends IActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener,OnHttpClientListener,MyLayout.SizeChangeListener {

    private MyLayout mRootLayout;
    private ScrollView mLoginForm;
    private LinearLayout mOutLayout;
    /**
     * Screen to open after a successful login, read from CLASS_KEY; null or HomeActivity opens
     * nothing extra.
     */
    private Class clazz;
    private TextView mRegisterButton;
    private Button mLoginButton;
    private TextView mForgetTextView;
    private ClearEditText mUsernameEdit;
    /**
     * Account value sent with the login. It may be prefilled with the saved phone, while the field
     * shows only the masked form.
     */
    private String mUsername;
    private String mPassword;
    private PushAgent mPushAgent;
    private String mDeviceToken;
    private ClearEditText mPasswordEdit;
    private CheckBox mLook;
    /**
     * Set from FROM_KEY in initialise, which replaces this 3 with -1 when the extra is missing.
     */
    private int mFrom = 3;
    private AQuery aq;
    private ImageView mHeaderImageView;
    private HttpManager mClient;
    /**
     * Together with mUsername, decides whether the click sends the saved phone or the typed text.
     * While firstEdit is true and a saved phone exists, the masked field text is never sent.
     */
    private boolean firstEdit = true;
    private CharSequence before;

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "登录");
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // Device token stored under "device_token" and sent as the deviceToken parameter; it is
        // null if nothing was stored.
        mDeviceToken = UserPreferences.getInstance(this.getApplicationContext()).getStringValue(
                "device_token");
        aq = new AQuery(this);
        mClient = new HttpManager(getApplicationContext());
        mClient.setListener(this);
        clazz = (Class) getIntent().getSerializableExtra(AppConstants.CLASS_KEY);
        mFrom = getIntent().getIntExtra(AppConstants.FROM_KEY, -1);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_login;
    }


    @Override
    public void findViewsById() {
        mRootLayout=(MyLayout) findViewById(R.id.login_root_layout);
        mRegisterButton = (TextView) findViewById(R.id.login_reg);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mUsernameEdit = (ClearEditText) findViewById(R.id.username);
        mPasswordEdit = (ClearEditText) findViewById(R.id.password);
        mForgetTextView = (TextView) findViewById(R.id.login_forget);
        mLook = (CheckBox) findViewById(R.id.look);
        mHeaderImageView=(ImageView) findViewById(R.id.login_image);
        mOutLayout=(LinearLayout) findViewById(R.id.layout_out);
        mLoginForm=(ScrollView) findViewById(R.id.login_form);
        mRootLayout.setSizeListener(this);
    }

    @Override
    public void setViewsValue() {
        // Header image: a saved user with a non-empty avatar loads it with corners rounded by 10.
        // With no saved user, the default icon is rounded by 5. A saved user without an avatar
        // keeps the layout's image.
        User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
        if(user!=null){
            if (user.getAvatar() != null && !user.getAvatar().equals("")) {
                ImageLoaderTools mImageLoader = ImageLoaderTools.getInstance(LoginActivity.this,
                        AppUtils.imageDir);
                mImageLoader.setOnSaveImageListener(new OnSaveImageListener() {
                    @Override
                    public Bitmap onSaveImage(Bitmap b) {
                        return new BitmapUtils().roundCorner(b, 10);
                    }
                });
                mImageLoader.ImageLoader(user.getAvatar(), mHeaderImageView);
            }
        }else{
            Bitmap bm=BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_user);
            BitmapUtils mBitmapUtles=new BitmapUtils();
            Bitmap cb=mBitmapUtles.roundCorner(bm, 5);
            mHeaderImageView.setImageBitmap(cb);
        }
        // Rejects null, the literal string "null" and empty. The real phone goes into mUsername,
        // and the field shows only AppUtils.maskPhone's version.
        if (user != null && user.getPhone() != null && !"null".equals(user.getPhone())
                && !TextUtils.isEmpty(user.getPhone())
                 ) {
            mUsername = user.getPhone();

            aq.id(R.id.username).text(AppUtils.maskPhone(user.getPhone()));

            // The account is already filled, so focus moves to the password.
            mPasswordEdit.requestFocus();

        }
       
        // The watchers are attached after the masked prefill, so setting that text does not run
        // onTextChanged and clear it.
        mUsernameEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);
        // Sets the initial enabled state and colour before the user types anything.
        updateLoginButtonState();       
    }

    @Override
    public void setViewsOnListener() {
        mRegisterButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mForgetTextView.setOnClickListener(this);
        mLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });
    }

    @Override
    public void onStartActivity() {
        mClient.setTargetView(mLoginButton);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mRegisterButton.getId()) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RegisterUserActivity.class);
            LoginActivity.this.startActivity(intent);

            // Registered at most once, on the first register tap, so this screen finishes when
            // registration broadcasts success.
            if (null == mReceiver) {
                mReceiver = new LoginReceiver();
                IntentFilter filter = new IntentFilter(AppConstants.ACTION_REGISTER_SUCCESS);
                this.registerReceiver(mReceiver, filter);
            }
        } else if (v.getId() == mLoginButton.getId()) {
            // Example: with a saved phone and the field untouched, firstEdit is true and mUsername
            // is set, so the saved phone is sent. Once the user edits the field, onTextChanged
            // sets firstEdit false and the trimmed field text is sent. With no saved phone,
            // mUsername is null, so the field is read and firstEdit is dropped.
            if (!firstEdit) {
                mUsername = mUsernameEdit.getText().toString().trim();
            } else {
                if (mUsername == null) {
                    firstEdit = false;
                    mUsername = mUsernameEdit.getText().toString().trim();
                }
            }

            mPassword = mPasswordEdit.getText().toString().trim();
            mClient.setMethod(HttpManager.POST_METHOD);
            // createParams comes before the addParam calls, so each tap builds a fresh parameter
            // set. Tag 1 marks the response as the login reply.
            mClient.createParams();
            mClient.setUrl(ApiUrls.loginPage);
            mClient.addParam("appVersion", AppUtils.appVersion);
            mClient.addParam("password", mPassword);
            mClient.addParam("account", mUsername);
            mClient.addParam("version", Build.VERSION.RELEASE);
            mClient.addParam("type", "1");
            mClient.addParam("equipment", Build.MODEL);
            mClient.addParam("deviceToken", mDeviceToken);
            mClient.setTag(1);
            mClient.doPost();
            // Blanks the label and shows the spinner. The timeout, exception, no-network and
            // result callbacks, a code other than 1, and a caught exception each put "登录" back.
            aq.id(R.id.login_button).text("");
            aq.id(R.id.login_progress_circle).visibility(View.VISIBLE);
        } else if (v.getId() == mForgetTextView.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, ForgetPasswordActivity.class);
            startActivity(intent);
        }
    }

    private LoginReceiver mReceiver;

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_REGISTER_SUCCESS is registered for, and it closes the login screen.
            if (intent.getAction().equals(AppConstants.ACTION_REGISTER_SUCCESS)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only if the register button was tapped, so unregistering is
        // conditional.
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }


    @Override
    public void onHttpClientStart(String tag, Object obj) {

    }

    @Override
    public void onHttpClientTimeOut(String tag, Object obj) {
        aq.id(R.id.login_button).text("登录");
        aq.id(R.id.login_progress_circle).visibility(View.GONE);
    }

    @Override
    public void onHttpClient404(String tag, Object obj) {
    }

    @Override
    public void onHttpClientSuccess(String tag, Object obj, String content) {
        try {
            // A code other than 1 restores the button before the response is handled, for tag 2 as
            // well. On code 1 the spinner stays until the screen finishes or a later callback
            // resets it.
            int code = AppUtils.parseCode(content);
            if(code!=1){
                aq.id(R.id.login_button).text("登录");
                aq.id(R.id.login_progress_circle).visibility(View.GONE);
            }
            int requestCode = (Integer) obj;
            if (AppUtils.handleApiResponseWithMessage(this, content)) {
               
                JSONObject dataObj = AppUtils.parseDataObject(content);
                if (requestCode == 1) {
                    String token = dataObj.optString("token");
                    UserPreferences preferences = UserPreferences
                            .getInstance(getApplicationContext());
                    // The token is kept both in preferences and in the static UserSession.token.
                    // Then the profile request goes out on the same client with tag 2.
                    preferences.setLoginUserToken(token);
                    UserSession.token = token;
                    ToastUtil.showShortToast(this,  "登录成功");
                    mClient.doGet(ApiUrls.userDetailUrl(), 2);
                } else if (requestCode == 2) {
                    // The whole profile JSON is stored. getLoginUser below reads it back to get
                    // the message count.
                    UserPreferences.getInstance(getApplicationContext()).setLoginUser(dataObj.toString());
                    InputMethodManager   inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mLoginButton.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    Thread.sleep(100);
                    // finish() only schedules the close, so the startActivity and broadcast calls
                    // after it still run.
                    finish();
                    // CLASS_KEY names the screen to open after login; HomeActivity means back to Home.
                    if (clazz != null && clazz != HomeActivity.class) {
                        startActivity(new Intent(this, clazz));
                    }
                    // Broadcasts are skipped for FROM_KEY 0 or 2 and for a return to Home, so a
                    // missing extra (-1) still sends them.
                    if (mFrom != 0 && mFrom != 2 && clazz != HomeActivity.class) {
                        AppUtils.sendUnreadCountBroadcast(this, 
                                UserPreferences.getInstance(getApplicationContext()).getLoginUser()
                                        .getMessageCount());
                        // Sent together with the unread-count broadcast under the same FROM_KEY
                        // and HomeActivity condition.
                        AppUtils.sendIntBroadcast(this, 3);
                    }
                   
                }
            }
        } catch (Exception e) {
            // Any parse or cast failure in either branch also resets the button.
            e.printStackTrace();
            aq.id(R.id.login_button).text("登录");
            aq.id(R.id.login_progress_circle).visibility(View.GONE);
        }
    }

    @Override
    public void onHttpclientExeception(String tag, Object obj) {
        aq.id(R.id.login_button).text("登录");
        aq.id(R.id.login_progress_circle).visibility(View.GONE);

    }

    @Override
    public void onNoNetwork(String tag, Object obj) {
        int requestCode = (Integer) obj;
        // Only a failed login request (tag 1) resets the button here. A tag 2 failure leaves the
        // current state.
        if (requestCode == 1) {
            aq.id(R.id.login_button).text("登录");
            aq.id(R.id.login_progress_circle).visibility(View.GONE);
        }
    }

    @Override
    public void onError(String tag, Object obj) {
    }

    @Override
    public void onResult(String tag, Object obj) {
        int requestCode = (Integer) obj;
        // As in onNoNetwork, only tag 1 restores the label and hides the spinner.
        if (requestCode == 1) {
            aq.id(R.id.login_button).text("登录");
            aq.id(R.id.login_progress_circle).visibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // The scroll runs 100 ms later on the main-thread handler. It moves the form down by
            // mOutLayout's bottom edge.
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mLoginForm.smoothScrollBy(0, mOutLayout.getBottom());
                }
            }, 100);
        }
        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            // Action 1 is MotionEvent.ACTION_UP. Returning false below lets the EditText still
            // handle the touch and take focus.
            if (event.getAction() == 1) {
                InputMethodManager   inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mLoginForm.smoothScrollBy(0, mOutLayout.getBottom());
                    }
                }, 100);
            }
        }
        return false;
    }


    /**
     * Created with the activity on the main thread. It runs the three delayed scrolls.
     */
    public Handler handler=new Handler();


    @Override
    public void onLayoutSizeChanged(boolean isChanged) {
        if(isChanged){
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mLoginForm.smoothScrollBy(0, mOutLayout.getBottom());
                }
            }, 100);
            
        }
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
       // The first edit of the username field while the saved phone is prefilled clears the masked
       // text, so the user retypes from scratch. Setting firstEdit false stops this from repeating
       // and makes the click read the field.
       if(firstEdit&&mUsernameEdit.hasFocus()&&mUsername!=null){
           mUsernameEdit.getEditableText().clear();
           firstEdit=false;
           
       }
        updateLoginButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {


    }
    private void updateLoginButtonState() {
        // Enabled only when both trimmed fields are non-empty. A password of "   " keeps the
        // button disabled and grey, while any real characters in both fields turn it blue.
        if (mUsernameEdit.getText().toString().trim().length() > 0
                && mPasswordEdit.getText().toString().trim().length() > 0) {
            mLoginButton.setTextColor(Color.parseColor("#34ADFE"));
            mLoginButton.setEnabled(true);

        } else {
            mLoginButton.setTextColor(Color.parseColor("#b8b8b8"));
            mLoginButton.setEnabled(false);

        }


    }

}
