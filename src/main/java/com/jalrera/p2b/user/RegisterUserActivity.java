/*
 * Drives the registration screen: on start it fetches a banner text and a banner picture, and it
 * enables the submit button only while phone and password hold text. The user can shoot or pick an
 * avatar, which is rounded, saved to a temporary file and uploaded at once. Submitting posts a
 * RegisterSubmitTask on a Handler; the task waits in one-second steps while an upload is in
 * flight, validates the fields into a RegisterUser, and starts RegisterService with it, the upload
 * cookie and, when readable, the device id. RegisterReceiver then reacts to result broadcasts by
 * opening the code screen, closing this one or restoring the button.
 */
package com.jalrera.p2b.user;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.log.HttpLogger;
import com.synero.tools.net.FileUploader;
import com.synero.tools.net.FileUploader.UploadListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.LoadingDialog;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.view.MarqueeTextView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.RegisterUser;
import com.jalrera.p2b.service.RegisterService;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.FileUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.json.JSONObject;

public class RegisterUserActivity extends IActivity implements TextWatcher, OnClickListener, OnHttpClientListener {

    private ClearEditText mPhoneEdit;
    private ClearEditText mPasswordEdit;
    private ClearEditText mNickEdit;
    private ClearEditText mCodeEdit;

    private Button mButton;
    private PopupWindow mPopWindow;
    private RegisterReceiver mReceiver;
    private CheckBox mLook;

    private ImageView mUserHead;
    private HttpManager mClient;

    private AQuery aq;
    private MarqueeTextView mText;
    /**
     * Value handed over by the avatar uploader's onSuccess and forwarded to RegisterService when
     * set; it stays null if no avatar upload reported success.
     */
    private String cookie;
    private ImageView imageBanner;
    private String bannerLink;
    private LoadingDialog mLoadingTools;
    private Handler mHandler;
    /**
     * The task and its Handler are created together on the first submit click and reused
     * afterwards, so removeCallbacks can cancel a retry that is still queued.
     */
    private RegisterSubmitTask serviceRunnable;
    private CheckBox mXieYi;
    /**
     * True from the start of an avatar upload until one of its three callbacks fires;
     * RegisterSubmitTask keeps re-posting itself while it is set.
     */
    private boolean isUpload = false;


    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 1 and 2 are gallery
     * picks chosen by getPhoneFactory, 3 is the raw camera shot and 4 is the crop result.
     */
    private int Meizu = 1;
    private int Other = 2;
    private int CAMERA = 3;
    private int CAMERA_RESULT = 4;

    @Override
    public int setContentViewId() {
        return R.layout.activity_register_user;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "注册");
        aq = new AQuery(this);
        mClient = new HttpManager(this);
        mClient.setListener(this);
        // Both GETs report to this activity and are told apart by the object argument: 1 for the
        // banner text, 2 for the banner picture.
        mClient.doGet(ApiUrls.registActivityUrl(), 1);
        mClient.doGet(ApiUrls.registActivityPage, 2);
        mReceiver = new RegisterReceiver();
        // The receiver is registered here and unregistered in onDestroy; it handles only these
        // three actions.
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_REGISTER_1);
        filter.addAction(AppConstants.ACTION_REGISTER_SUCCESS);
        filter.addAction(AppConstants.ACTION_REGISTER_RESULT);
        registerReceiver(mReceiver, filter);
        mLoadingTools = new LoadingDialog(this);
    }


    @Override
    protected void onDestroy() {
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        // Restores the submit label and hides the spinner, then drops any queued
        // RegisterSubmitTask so it cannot run after the activity is gone.
        aq.id(R.id.register_button).text("下一步");
        aq.id(R.id.register_progress_circle).visibility(View.GONE);
        // mHandler stays null until the first submit click.
        if (mHandler != null)
            mHandler.removeCallbacks(serviceRunnable);
        super.onDestroy();
    }

    @Override
    public void findViewsById() {
        mText = (MarqueeTextView) findViewById(R.id.register_text);
        mPasswordEdit = (ClearEditText) findViewById(R.id.register_password);
        mPhoneEdit = (ClearEditText) findViewById(R.id.register_phone);
        mNickEdit = (ClearEditText) findViewById(R.id.register_nick);
        mCodeEdit = (ClearEditText) findViewById(R.id.register_invite);

        mButton = (Button) findViewById(R.id.register_button);
        mLook = (CheckBox) findViewById(R.id.look);
        mUserHead = (ImageView) findViewById(R.id.register_image);
        imageBanner = (ImageView) findViewById(R.id.image_banner);
    }

    @Override
    public void setViewsValue() {
        // Placeholder camera icon with corner radius 10, the same rounding applied later to a
        // chosen avatar.
        Bitmap face = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera);
        BitmapUtils utils = new BitmapUtils();
        face = utils.roundCorner(face, 10);
        mUserHead.setImageBitmap(face);
        // Both fields are empty at this point, so the button starts disabled and grey.
        updateButtonState();
        imageBanner.setOnClickListener(this);
    }

    @Override
    public void setViewsOnListener() {
        mButton.setOnClickListener(this);
        // Checking the box shows the password as plain text; unchecking masks it again.
        mLook.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mUserHead.setOnClickListener(this);
        aq.id(R.id.agree_protocol).clicked(this);
        // Phone, nickname and password each re-run updateButtonState on every edit, while the
        // invite code field does not.
        mPhoneEdit.addTextChangedListener(this);
        mNickEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);
        aq.id(R.id.login_reg).clicked(this);
    }


    @Override
    public void onStartActivity() {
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
        try {
            // object is the integer tag passed in initialise; an exception here or below is caught
            // and only printed.
            if ((int) object == 1) {
                if (AppUtils.handleApiResponseQuiet(this, responseString)) {
                    JSONObject object2 = AppUtils.parseDataObject(responseString);
                    String word = object2.optString("word");
                    // The marquee is hidden when "word" is missing, empty or JSON null; otherwise
                    // it shows the text.
                    if (word == null || word.equals("") || object2.isNull("word")) {
                        mText.setVisibility(View.GONE);
                    }
                    else {
                        mText.setText(word);
                    }
                }
            } else if ((int) object == 2) {
                // Unlike the text request, this one uses the non-quiet response handler.
                if (AppUtils.handleApiResponse(this, responseString)) {
                    JSONObject object2 = AppUtils.parseDataObject(responseString);
                    JSONObject picture = object2.optJSONObject("picture");
                    if (picture != null) {
                        // The link is stored even when the url is unusable, so a banner tap may
                        // still open it.
                        bannerLink = picture.optString("link");
                        String url = picture.optString("url");
                        // The image loads only when the url is non-empty and not the literal text
                        // "null".
                        if (url != null && !TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                            ImageLoaderTools.getInstance(this, AppUtils.imageDir).ImageLoader(url, imageBanner);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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

    @Override
    public void onClick(View v) {
        if (v.getId() == mButton.getId()) {
            // Clears the label, shows the spinner and disables the button; the button comes back
            // through RegisterReceiver or a failed validation.
            aq.id(R.id.register_button).text("");
            aq.id(R.id.register_progress_circle).visibility(View.VISIBLE);
            if (serviceRunnable == null) {
                serviceRunnable = new RegisterSubmitTask();
                mHandler = new Handler();
            }
            mButton.setEnabled(false);
            // Removing first keeps at most one copy of the task queued, even if a one-second retry
            // is pending.
            mHandler.removeCallbacks(serviceRunnable);
            mHandler.post(serviceRunnable);
        } else if (mUserHead.getId() == v.getId()) {
            showMenu();
        } else if (v.getId() == R.id.agree_protocol) {
            // 用户服务协议
            Intent intent = new Intent(this, MBrowserview.class);
            intent.putExtra("URL", "http://static.platform.example/app/register_agreement.html");
            startActivity(intent);
        } else if (v.getId() == imageBanner.getId()) {
            // Opens the banner link in the in-app browser only when it is non-empty and not
            // "null".
            if (bannerLink != null) {
                if (!TextUtils.isEmpty(bannerLink) && !"null".equalsIgnoreCase(bannerLink)) {
                    Intent intent = new Intent(this, MBrowserview.class);
                    intent.putExtra("URL", bannerLink);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.menu1) {
            // menu1 and menu2 are the popup items built in showMenu; the popup closes after the
            // chooser is launched.
            selectFromCamera();
            if (mPopWindow != null && mPopWindow.isShowing())
                mPopWindow.dismiss();
        } else if (v.getId() == R.id.menu2) {
            pickPhoto(getPhoneFactory());
            if (mPopWindow != null && mPopWindow.isShowing())
                mPopWindow.dismiss();
        } else if (v.getId() == R.id.login_reg) {
            // The login link just finishes this screen.
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public int getPhoneFactory() {
        // Returns request code 1 when the lowercased manufacturer equals "meizu" or appears inside
        // the string "htc", else 2. For example "HTC" gives "htc", found at index 0, so 1;
        // "Samsung" gives 2.
        if (Build.MANUFACTURER.toLowerCase().equals("meizu") || "htc".indexOf(Build.MANUFACTURER.toLowerCase()) != -1) {
            return Meizu;
        } else {
            return Other;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Handles gallery picks (1, 2) and crop results (4); the raw camera shot (3) takes the
            // branch further down.
            if (requestCode == Meizu || requestCode == Other || requestCode == CAMERA_RESULT) {
                // pickPhoto and cropRawPhoto set AppUtils.initialized before launching; it is
                // cleared one second after any of these results arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppUtils.initialized = false;
                    }
                }, 1000);
                // A cancelled result returns here, which also skips the popup dismissal at the end
                // of this method.
                if (resultCode != RESULT_OK)
                    return;
                if (data != null) {
                    Bitmap bmp;
                    // With a content Uri the file path is resolved and decoded; otherwise the
                    // bitmap is read from the "data" extra, which the crop request asks for
                    // through return-data.
                    Uri uri = data.getData();
                    if (uri != null) {

                        String path = FileUtils.getPath(this, uri);
                        bmp = BitmapUtils.decodeFile(path);

                    }
                    else {
                        bmp = ((Bitmap) data.getParcelableExtra("data"));
                    }


                    BitmapUtils utils = new BitmapUtils();
                    Bitmap icon = utils.roundCorner(bmp, 10);


                    mUserHead.setImageBitmap(icon);
                    // The rounded bitmap is shown, written to tmp.png under imageDir, and that
                    // file is uploaded.
                    final File tmpFile = new File(AppUtils.imageDir + "tmp.png");
                    BitmapUtils.saveBitmap(icon, tmpFile.getPath());
                    FileUploader uploader = new FileUploader(ApiUrls.avatarEditUrl());
                    // Set before start so a submit click made during the upload waits for it to
                    // finish.
                    isUpload = true;
                    uploader.setListener(new UploadListener() {
                        @Override
                        public void onSuccess(String cookieValue) {
                            // The cookie from a successful upload is kept for the registration
                            // request.
                            cookie = cookieValue;
                            HttpLogger.verbose("Cookie received");
                            isUpload = false;
                        }

                        @Override
                        public void onResponse(String response) {
                            isUpload = false;
                            if (AppUtils.handleApiResponseQuiet(RegisterUserActivity.this, response)) {
                                HttpLogger.debug("用户注册头像上传成功");
                            }
                            // After a response or an error the temporary file is deleted; the same
                            // tmp.png path is also the camera output.
                            if (tmpFile.isFile()) {
                                tmpFile.delete();
                            }
                        }

                        @Override
                        public void onError() {
                            isUpload = false;
                            ToastUtil.showShortToast(RegisterUserActivity.this, "头像上传出现错误");
                            if (tmpFile.isFile()) {
                                tmpFile.delete();
                            }
                        }
                    });
                    uploader.setFile(tmpFile);
                    uploader.start();
                }
            } else if (requestCode == CAMERA && hasSDCard()) {
                // The camera wrote its photo to tmp.png, which is now sent to the crop screen; its
                // result returns as request code 4. hasSDCard toasts if storage is not mounted.
                if (resultCode == RESULT_OK)
                    cropRawPhoto(Uri.fromFile(new File(AppUtils.imageDir + "tmp.png")));
            }
            // Closes the avatar popup once a handled result has been processed.
            if (mPopWindow != null && mPopWindow.isShowing())
                mPopWindow.dismiss();
        } catch (Exception e) {
            // Any failure in decoding, saving or starting the upload shows an error toast and
            // closes the popup.
            e.printStackTrace();
            ToastUtil.showShortToast(this, "头像上传出现错误");
            if (mPopWindow != null && mPopWindow.isShowing())
                mPopWindow.dismiss();
        }

    }

    public void cropRawPhoto(Uri uri) {

        // Asks a crop activity for a square 1:1 image of 300 by 300 pixels, returned as a bitmap
        // in the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "circle");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        AppUtils.initialized = true;
        startActivityForResult(intent, CAMERA_RESULT);

    }

    private void pickPhoto(int action) {
        Intent intent;
        // Code 1 launches a plain content picker; code 2 adds the same crop extras used by
        // cropRawPhoto.
        if (action == Meizu) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            // 下面这个crop是设置在开启的Intent中设置显示的VIEW可裁剪
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("crop", "circle");
            intent.putExtra("return-data", true);
        }
        intent.setType("image/*");
        AppUtils.initialized = true;
        try {
            // The action value doubles as the request code; if no picker exists, the exception is
            // caught and nothing opens.
            startActivityForResult(intent, action);
        } catch (ActivityNotFoundException anf) {

        }
    }

    public void selectFromCamera() {
        // 指定调用相机拍照后照片的储存路径
        Intent local = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output path is set only when external storage is mounted; the CAMERA branch in
        // onActivityResult checks the same state again.
        if (hasSDCard()) {
            local.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppUtils.imageDir + "tmp.png")));
        }
        startActivityForResult(local, CAMERA);
    }

    public boolean hasSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    public String checkUserInfo1() {
        String phone = mPhoneEdit.getText().toString().trim();
        String nick = mNickEdit.getText().toString().trim();
        String pwd = mPasswordEdit.getText().toString().trim();
        String invite = mCodeEdit.getText().toString().trim();
        String params = null;
        // Checks in order: phone exactly 11 characters, nickname at least 2, password at least 6,
        // all after trimming. The first failure shows a toast and leaves params null; the invite
        // code may be empty.
        if (phone.length() == 11) {
            if (nick.length() >= 2) {
                if (pwd.length() >= 6) {
                    params = "phone=" + phone + "&username=" + nick + "&password=" + pwd + "&inviteCode=" + invite + "&appVersion=" + AppUtils.appVersion;
                } else {
                    ToastUtil.showShortToast(this, "密码不能小于六位");
                }
            } else {
                ToastUtil.showShortToast(this, "昵称不能小于两位");
            }
        } else {
            ToastUtil.showShortToast(this, "请输入正确的手机号码");
        }
        return params;
    }

    public RegisterUser checkUserInfoByUser() {
        RegisterUser user = null;
        String phone = mPhoneEdit.getText().toString().trim();
        String pwd = mPasswordEdit.getText().toString().trim();
        String invite = mCodeEdit.getText().toString().trim();
        // Same phone and password rules as checkUserInfo1, without the nickname. For example a
        // 10-digit phone shows the phone toast and returns null, and an empty invite code is still
        // stored.
        if (phone.length() == 11) {
            if (pwd.length() >= 6) {
                user = new RegisterUser();
                user.setCode(invite);
                user.setPassword(pwd);
                user.setPhone(phone);
            } else {
                ToastUtil.showShortToast(this, "密码不能小于六位");
            }
        } else {
            ToastUtil.showShortToast(this, "请输入正确的手机号码");
        }
        return user;
    }

    private void updateButtonState() {
        String phone = mPhoneEdit.getText().toString().trim();
        String pwd = mPasswordEdit.getText().toString().trim();
        // Only non-emptiness is checked here; the length rules run on submit in
        // checkUserInfoByUser.
        if (phone.length() > 0 && pwd.length() > 0) {
            mButton.setTextColor(Color.parseColor("#34ADFE"));
            mButton.setEnabled(true);
        } else {
            mButton.setTextColor(Color.parseColor("#b8b8b8"));
            mButton.setEnabled(false);
        }
    }

    public void showMenu() {
        // The popup is built once and cached: a full-screen transparent window whose background
        // layout dismisses it on tap, while both items route to this activity's onClick.
        if (mPopWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View rootView = inflater.inflate(R.layout.menu_layout, null);
            RelativeLayout mMenuMainLayout = (RelativeLayout) rootView.findViewById(R.id.menu_main_layout);
            mPopWindow = new PopupWindow(this);
            mPopWindow.setContentView(rootView);
            Display mDisplay = getWindowManager().getDefaultDisplay();
            mPopWindow.setWidth(mDisplay.getWidth());
            mPopWindow.setHeight(mDisplay.getHeight());
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            mPopWindow.setFocusable(true);
            mMenuMainLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
            TextView menu1 = (TextView) rootView.findViewById(R.id.menu1);
            TextView menu2 = (TextView) rootView.findViewById(R.id.menu2);
            menu1.setText("相机");
            menu2.setText("本地相簿");
            menu1.setOnClickListener(this);
            menu2.setOnClickListener(this);
        }
        // Each call toggles the popup, centred over the screen.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            mPopWindow.showAtLocation(mButton, Gravity.CENTER, 0, 0);
        }
    }

    class RegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_REGISTER_1 opens RegisterSendCode with the trimmed phone number.
            if (action.equals(AppConstants.ACTION_REGISTER_1)) {
                Intent intent2 = new Intent(RegisterUserActivity.this, RegisterSendCode.class);
                intent2.putExtra(AppConstants.PHONE_KEY, mPhoneEdit.getText().toString().trim());
                startActivity(intent2);
            } else if (action.equals(AppConstants.ACTION_REGISTER_SUCCESS)) {
                finish();
            } else if (action.equals(AppConstants.ACTION_REGISTER_RESULT)) {
                // ACTION_REGISTER_RESULT restores the label, hides the spinner and re-evaluates
                // whether the button is enabled.
                aq.id(R.id.register_button).text("下一步");
                aq.id(R.id.register_progress_circle).visibility(View.GONE);
                updateButtonState();
            }
        }

    }

    class RegisterSubmitTask implements Runnable {

        @Override
        public void run() {
            // While an avatar upload runs, the task re-posts itself after 1000 ms and checks
            // again.
            if (isUpload) {
                // 头像仍在上传，稍后重试
                mHandler.postDelayed(serviceRunnable, 1000);
            } else {

                final Intent intent = new Intent(RegisterUserActivity.this, RegisterService.class);
                RegisterUser params = checkUserInfoByUser();
                // Validation failed, and the toast is already shown; the button is restored only
                // when mLoadingTools is set, which initialise does.
                if (params == null) {
                    if (mLoadingTools != null) {
                        aq.id(R.id.register_button).text("下一步");
                        aq.id(R.id.register_progress_circle).visibility(View.GONE);
                        updateButtonState();
                    }
                } else {
                    // The service receives the user, the endpoint, type 1 and, if an upload
                    // succeeded, its cookie.
                    intent.putExtra("KEY", params);
                    intent.putExtra("URL", "https://app.platform.example/user/regist1");
                    intent.putExtra(AppConstants.TYPE_KEY, 1);
                    if (cookie != null) {
                        intent.putExtra(AppConstants.COOKIE_KEY, cookie);
                    }
                    // On API 23 and later the phone-state permission is requested at runtime; the
                    // service starts either way, and the device id is added only when the
                    // permission is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        RxPermissions rxPermissions = new RxPermissions(RegisterUserActivity.this);
                        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)//请求权限
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                            intent.putExtra("IMEI", telephonyManager.getDeviceId());
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // 用户拒绝了该权限，没有选中『不再询问』
                                        }
                                        startService(intent);
                                    }
                                });
                    } else {
                        // Below API 23 the permission is granted at install, so the device id is
                        // read directly.
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        intent.putExtra("IMEI", telephonyManager.getDeviceId());
                        startService(intent);
                    }
                }
            }
        }

    }


}
