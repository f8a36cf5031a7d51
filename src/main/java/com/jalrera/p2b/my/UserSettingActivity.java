/*
 * Runs the account settings screen: it shows the signed-in user's nickname, masked real name, ID
 * number and phone, bank card, avatar and pay-password state, and routes row taps to the matching
 * screens. User data starts from the BEAN intent extra or the stored login user, and it is
 * replaced each time the user-detail request (tag USER) succeeds, after which refreshUserInfo
 * redraws the views; onResume repeats that request. One HttpManager, created lazily in initialise
 * or onStartActivity, sends the requests, and onHttpClientSuccess dispatches on their integer tag.
 * Avatar changes go from a popup menu to the camera or gallery, through an optional crop, into
 * onActivityResult, which rounds, saves and uploads the image. Cache clearing runs on a background
 * thread guarded by isCleaning, and its toasts are posted back through mHandler.
 */
package com.jalrera.p2b.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.FileUploader;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnSaveImageListener;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.view.TitleBar;
import com.bumptech.glide.Glide;
import com.galnobex.LockSetupActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.CacheManager;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.more.SafeSettingsActivity;
import com.jalrera.p2b.service.BackgroundService;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.FileUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.user.InviteFriendActivity;
import com.jalrera.p2b.user.ResetLoginPasswordActivity;
import com.jalrera.p2b.user.SetPayPasswordActivity;
import com.jalrera.p2b.user.SetPayPasswordActivityNew;
import com.jalrera.p2b.view.MBrowserview;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.json.JSONObject;

public class UserSettingActivity extends IActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnHttpClientListener {

    /**
     * Current user shown on screen; swapped for a freshly parsed bean whenever a USER request
     * succeeds, so other code must not keep references to an older instance.
     */
    private User mUser;
    //-------------------------------------------------------------view
    private Button mLoginOut;
    private RelativeLayout mResetUserHeadLayout;
    private RelativeLayout mResetPayLayout;
    private RelativeLayout mResetLoginLayout;
    private TextView mEditHead;
    private TextView mNickTextView;
    private ClearEditText mNickEdit;
    private LinearLayout mNickEditLayout;
    private RelativeLayout mUserNickLayout;
    private ImageView mUserHead;
    private PopupWindow mPopWindow;
    /**
     * Request tags passed to HttpManager and compared in onHttpClientSuccess; tags 3 and 10 are
     * matched there as bare literals instead of fields.
     */
    private int NIKE = 1;
    private int USER = 2;
    private HttpManager mClient;
    private TextView mTvSetPayPassword;
    private TitleBar mTop;
    private AQuery mQuery;
    /**
     * Both address URLs stay null until a tag 3 response with code 1 arrives; the address row
     * ignores taps until then.
     */
    private String myAddressUrl;
    private String editAddress;
    /**
     * Set on the UI thread before the cleaning thread starts and reset by that thread, so a second
     * tap during a clean does nothing.
     */
    private boolean isCleaning = false;
    /**
     * Activity request codes: Meizu and Other come from getPhoneFactory and are used for the
     * gallery picker, CAMERA for the raw camera shot and CAMERA_RESULT for the crop that follows
     * it.
     */
    private int Meizu = 1;
    private int Other = 2;
    private int CAMERA = 3;
    private int CAMERA_RESULT = 4;
    /**
     * Created in initialise on the thread that runs it, so the runnables posted from the cleaning
     * thread show their toasts on that thread.
     */
    private Handler mHandler;
    private CacheClearStartRunnable mStartRunnable;
    private CacheClearedRunnable mFinishRunnable;
    /**
     * Reused by gotoSina; created on first use and given a new message and listener on each call.
     */
    private ConfirmDialog mDialog;

    @Override
    public int setContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initialise() {
        // Builds the title bar for the screen.
        mTop = TitleBarFactory.createBlueTitleBar(this, "设置");
        isExit(false);

        // Another screen may hand over a User under the BEAN extra; when it does, no user-detail
        // request is sent from here.
        mUser = (User) getIntent().getSerializableExtra("BEAN");

        // With no extra, the stored login user fills the screen at once and the user-detail
        // request replaces it when its response arrives.
        if (mUser == null) {
            mUser = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
            // The null check keeps a single client, because onStartActivity creates one the same
            // way if this branch did not.
            if (mClient == null) {
                mClient = new HttpManager(this);
                mClient.setListener(this);
            }
            mClient.doGet(ApiUrls.userDetailUrl(), USER);
        }

        mQuery = new AQuery(this);

        // The runnables are built once and reused for every cache clear.
        mHandler = new Handler();
        mStartRunnable = new CacheClearStartRunnable();
        mFinishRunnable = new CacheClearedRunnable();
    }

    @Override
    public void findViewsById() {
        mLoginOut = (Button) findViewById(R.id.user_login_out);
        mLoginOut.setOnClickListener(this);
        mResetUserHeadLayout = (RelativeLayout) findViewById(R.id.reset_user_head_layout);
        mResetPayLayout = (RelativeLayout) findViewById(R.id.user_reset_paypassword);
        mResetLoginLayout = (RelativeLayout) findViewById(R.id.user_reset_loginpassword);
        mEditHead = (TextView) findViewById(R.id.settion_edit_head);
        mNickTextView = (TextView) findViewById(R.id.user_nick);
        mNickEdit = (ClearEditText) findViewById(R.id.user_setting_nickedit);
        mNickEditLayout = (LinearLayout) findViewById(R.id.user_nick_edit_layout);
        mUserNickLayout = (RelativeLayout) findViewById(R.id.user_nick_layout);
        mUserHead = (ImageView) findViewById(R.id.user_image);
        mTvSetPayPassword = (TextView) findViewById(R.id.tv_set_pay_password);
    }

    @Override
    public void setViewsValue() {
        // Expects mUser to be non-null: refreshUserInfo returns early on null, but the
        // pay-password checks below call mUser directly.
        refreshUserInfo();
        //-------不需要交易密码的时候隐藏修改支付密码按钮
        if (mUser.getNeedPayPassword() == 1) {
            mQuery.id(R.id.view_divider5).visibility(View.VISIBLE);
            mResetPayLayout.setVisibility(View.VISIBLE);
        } else {
            mQuery.id(R.id.view_divider5).visibility(View.GONE);
            mResetPayLayout.setVisibility(View.GONE);
        }
        //------需要交易密码
        if (mUser.getNeedPayPassword() == 1) {
            if (mUser.getHavePayPassword() == 1) {//设置了交易密码
                mQuery.id(R.id.view_divider4).visibility(View.VISIBLE);
                mQuery.id(R.id.user_find_paypassword).visibility(View.VISIBLE);
            } else {//没设置交易密码的时候，不显示找回交易密码
                mQuery.id(R.id.view_divider4).visibility(View.GONE);
                mQuery.id(R.id.user_find_paypassword).visibility(View.GONE);
            }
        } else {//不需要交易密码
            mQuery.id(R.id.view_divider4).visibility(View.GONE);
            mQuery.id(R.id.user_find_paypassword).visibility(View.GONE);
        }
    }

    /**
     * Writes mUser's fields into the views; called from setViewsValue and after every successful
     * USER response. A null user leaves the views as they are.
     */
    private void refreshUserInfo() {
        if (mUser == null) {
            return;
        }
        mQuery.id(R.id.user_nick).text((CharSequence) mUser.getUsername());//设置用户昵称显示

        //判断是不是实名
        if (mUser.getTrueName() == null || mUser.getTrueName().equals("") || mUser.getTrueName().equals("null")) {
            mQuery.id(R.id.user_true_name).text((CharSequence) "未认证");
            mQuery.id(R.id.user_idcard).text((CharSequence) "未认证");
            mQuery.id(R.id.iv_true_name_identify).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_id_card_identify).visibility(View.VISIBLE);
        } else {
            // Keeps only the first character of the real name and appends a star, so a
            // three-character name is shown as its first character followed by a single star.
            mQuery.id(R.id.user_true_name).text((CharSequence) (mUser.getTrueName().substring(0, 1) + "*"));
            mQuery.id(R.id.user_idcard).text((CharSequence) AppUtils.maskPhone(mUser.getIdentityCard()));
        }

        // With no bank card the row keeps whatever text it already had.
        if (mUser.getBankCardCount() > 0) {//显示银行卡
            mQuery.id(R.id.tv_user_bankcard).text((CharSequence) mUser.getBankCard());
        }

        mQuery.id(R.id.user_phone).text((CharSequence) AppUtils.maskPhone(mUser.getPhone()));//手机号码
        Bitmap headerBmp;
        //-------------------设置用户头像显示
        if (mUser.getAvatar() != null && !mUser.getAvatar().equals("null") && !mUser.getAvatar().equals("")) {
            ImageLoaderTools tools = ImageLoaderTools.getInstance(this, AppUtils.imageDir);
            tools.setOnSaveImageListener(new OnSaveImageListener() {
                @Override
                public Bitmap onSaveImage(Bitmap orignBitmap) {//在这个方法里处理Bitmap并返回
                    return new BitmapUtils().roundCorner(orignBitmap, 10);
                }
            });
            tools.ImageLoader(mUser.getAvatar(), mUserHead);
        } else {//如果为空
            //显示一开始选择的图片
            Bitmap headerpic = BitmapUtils.decodeFile(AppUtils.imageDir + "tmp.png");
            headerBmp = new BitmapUtils().roundCorner(headerpic, 10);
            if (headerBmp != null) {
                mUserHead.setImageBitmap(headerBmp);
            }
        }
        //-------------------设置用户头像显示 END

        //-------------------设置支付密码显示
        if (mUser.getHavePayPassword() == 1) {
            mTvSetPayPassword.setText("修改支付密码");
        } else {//没有交易密码
            mTvSetPayPassword.setText("设置支付密码");
        }
        //-------------------设置支付密码显示 END
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches user details on every resume, so edits made in screens opened from here show
        // up on return; relies on mClient having been created by initialise or onStartActivity.
        mClient.doGet(ApiUrls.userDetailUrl(), USER);
    }

    @Override
    public void setViewsOnListener() {
        mResetLoginLayout.setOnClickListener(this);
        mResetPayLayout.setOnClickListener(this);
        mEditHead.setOnClickListener(this);
        mNickTextView.setOnClickListener(this);
        mResetUserHeadLayout.setOnClickListener(this);
        mUserNickLayout.setOnClickListener(this);

        mQuery.id(R.id.two_dimension_layout).clicked(this);
        mQuery.id(R.id.user_true_name_veryfiy).clicked(this);
        mQuery.id(R.id.user_id_card_verify).clicked(this);
        mQuery.id(R.id.user_phone_verify).clicked(this);
        mQuery.id(R.id.user_address).clicked(this);
        mQuery.id(R.id.layout_user_bankcard).clicked(this);
        mQuery.id(R.id.user_find_paypassword).clicked(this);
        mQuery.id(R.id.layout_safe_settings).clicked(this);
        mQuery.id(R.id.user_clear_cache).clicked(this);
    }

    @Override
    public void onStartActivity() {
        // The client is created only once, here or in initialise. The account URL request, tag 3,
        // is sent either way.
        if (mClient == null) {
            mClient = new HttpManager(this);
            mClient.setListener(this);
        }
        // The token is read from the static UserSession.token; a successful reply fills
        // myAddressUrl and editAddress for the address row.
        mClient.doGet("https://app.lender.example/account/getAccountUrl?token=" + UserSession.token, 3);
    }

    //-------------------------------------------------------------------const setting
    @Override
    public void onClick(View v) {
        // On confirm, the session is cleared and both counter broadcasts are sent with 0 before
        // the dialog closes and the screen finishes.
        if (v.getId() == mLoginOut.getId()) {//退出登录
            final ConfirmDialog dialog = ConfirmDialog.create(this);
            dialog.setMessage("是否确定退出登录");
            dialog.setCancelText("取消");
            dialog.setConfirmText("确定");
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    AppUtils.clearSession(UserSettingActivity.this);
                    AppUtils.sendIntBroadcast(UserSettingActivity.this, 0);
                    AppUtils.sendUnreadCountBroadcast(UserSettingActivity.this, 0);
                    dialog.dismiss();
                    UserSettingActivity.this.finish();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.layout_user_bankcard) {
            // Without a real name the user is sent to real-name verification first; with one, an
            // existing card opens the card manager and no card opens the bind screen.
            if (mUser.getTrueName() == null || "".equals(mUser.getTrueName().trim()) || "null".equals(mUser.getTrueName().trim())) {
                //前往实名认证
                Intent intent = new Intent(UserSettingActivity.this, TrueNameBindBankCardActivity.class);
                startActivity(intent);
            } else if (mUser.getBankCardCount() > 0) {//已认证&& 绑定过银行卡
                Intent intent = new Intent(UserSettingActivity.this, BankCardManagerActivity.class);
                startActivity(intent);
            } else {//已先认证 未绑定过银行卡
                Intent intent;
                // The first check has already failed when this line runs, so the name is present
                // and the bind screen receives mUser as BEAN.
                if (mUser.getTrueName() == null || "".equals(mUser.getTrueName().trim()) || "null".equals(mUser.getTrueName().trim())) {
                    intent = new Intent(UserSettingActivity.this, TrueNameBindBankCardActivity.class);
                } else {
                    intent = new Intent(UserSettingActivity.this, BindBankCardActivity.class);
                    intent.putExtra("BEAN", mUser);
                }
                startActivity(intent);
            }
        } else if (mResetLoginLayout.getId() == v.getId()) {//重置登录密码
            Intent intent = new Intent(this, ResetLoginPasswordActivity.class);
            startActivity(intent);
        } else if (v.getId() == mResetPayLayout.getId()) {//重置交易密码
            //------需要交易密码
            if (mUser.getNeedPayPassword() == 1) {
                if (mUser.getHavePayPassword() == 1) {
                    Intent intent = new Intent(this, SetPayPasswordActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SetPayPasswordActivityNew.class);
                    startActivity(intent);
                }
            }

        } else if (v.getId() == R.id.user_find_paypassword) {//找回交易密码
            if (mUser.getNeedPayPassword() == 1 && mUser.getHavePayPassword() == 1) {
                Intent intent = new Intent(this, FindPayPasswordActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == mResetUserHeadLayout.getId()) {//修改头像
            showMenu();
        } else if (v.getId() == mNickTextView.getId() || v.getId() == mUserNickLayout.getId()) {//修改用户昵称
            Intent intent = new Intent(this, ModifyNickNameActivity.class);
            // Passes the nickname currently displayed, not the one in mUser, so the edit screen
            // starts from what the user sees.
            intent.putExtra("nickname", mNickTextView.getText().toString());
            startActivity(intent);
        } else if (v.getId() == R.id.two_dimension_layout) {
            Intent intent = new Intent();
            intent.setClass(this, InviteFriendActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.user_true_name_veryfiy || v.getId() == R.id.user_id_card_verify) {
            if (mUser.getTrueName() == null || mUser.getTrueName().equals("") || mUser.getTrueName().equals("null")) {//未认证
                Intent intent = new Intent(this, TrueNameBindBankCardActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PersonalInfoActivity.class);
                intent.putExtra("BEAN", mUser);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.menu1) {
            // From API 23 the camera permission is requested at runtime through RxPermissions;
            // older versions open the camera directly.
            if (Build.VERSION.SDK_INT >= 23) {
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer() {
                    public void accept(Object o) throws Exception {
                        handlePermission((Permission) o);
                    }

                    public void handlePermission(Permission permi) throws Exception {
                        // Only the permi.b case goes on to the camera; the permi.c case is left
                        // empty and no further request is made.
                        if (permi.b) {
                            //权限已允许
                            selectFromCamera();
                            //直接执行相应操作
                        } else if (permi.c) {
                            //被拒绝，但仍可再次请求
                        }
                    }
                });
            } else {
                selectFromCamera();
            }
            // The popup is dismissed in this same click handling, whatever the permission outcome.
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        } else if (v.getId() == R.id.menu2) {
            // The request code chosen by getPhoneFactory also selects whether crop extras are
            // added in startImagePicker.
            startImagePicker(getPhoneFactory());
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        } else if (v.getId() == R.id.user_phone_verify) {
            Intent intent = new Intent(this, PhoneDetailActivity.class);
            intent.putExtra("phone_number", mUser.getPhone());
            startActivity(intent);
        } else if (v.getId() == R.id.user_address) {//收货地址
            // A tap before the tag 3 reply arrives is ignored.
            if (myAddressUrl == null) {
                return;
            }
            Intent intent = new Intent(this, MBrowserview.class);
            intent.putExtra("URL", myAddressUrl);
            intent.putExtra("ADDRESS_URL", editAddress);
            intent.putExtra("ADDRESS", 1);
            intent.putExtra(AppConstants.TYPE_KEY, 1);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_safe_settings) {//安全设置
            Intent intent = new Intent(this, SafeSettingsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.user_clear_cache) {
            // 清理过程中不可以点清理缓存
            if (isCleaning) return;
            isCleaning = true;

            new Thread(new Runnable() {
                public void run() {
                    mHandler.post(mStartRunnable);
                    // The && chain short-circuits: if the app data directory cannot be fully
                    // deleted, the web cache and thumbnail steps are skipped. The finish toast is
                    // shown only when every step succeeds, while isCleaning is reset in both
                    // branches.
                    boolean success = deleteDirectory(new File(AppUtils.appDataDir))
                            && clearWebCache(UserSettingActivity.this.getApplicationContext())
                            && deleteDirectory(getThumbCacheDir(UserSettingActivity.this.getApplicationContext()));
                    if (success) {
                        mHandler.post(mFinishRunnable);
                        isCleaning = false;
                    } else {
                        isCleaning = false;
                    }
                }
            }).start();
        }
    }


    /**
     * Maps the manufacturer to a picker request code. For example, Meizu lowercases to meizu and
     * returns Meizu (1); Samsung lowercases to samsung, which is not meizu and is not found inside
     * htc, so it returns Other (2).
     */
    public int getPhoneFactory() {
        String brand = Build.MANUFACTURER.toLowerCase();
        return brand.equals("meizu") || "htc".indexOf(brand) != -1 ? Meizu : Other;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Both gallery codes and the crop result share this path. The returned image is read from
        // the URI path when there is one, or else from the data extra that return-data produces.
        if (requestCode == Meizu || requestCode == Other || requestCode == CAMERA_RESULT) {//从本地相册选取或裁剪后返回：
            // Clears AppUtils.initialized one second later; startImagePicker and cropRawPhoto set
            // it to true before launching the outside activity.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    /**
                     * 延迟重置标记
                     */
                    AppUtils.initialized = false;
                }
            }, 1000);
            // A cancelled or failed pick still schedules the flag reset above but changes nothing
            // else.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data != null) {
                try {
                    final Bitmap photo;
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = FileUtils.getPath(this, uri);
                        photo = BitmapUtils.decodeFile(path);
                    } else {
                        photo = data.getParcelableExtra("data");
                    }
                    // The rounded bitmap is shown at once and saved to tmp.png, so the view
                    // updates before the upload finishes.
                    Bitmap bitmap = new BitmapUtils().roundCorner(photo, 10);
                    mQuery.id(R.id.user_image).image(bitmap);
                    final File imageFile = new File(AppUtils.imageDir + "tmp.png");
                    BitmapUtils.saveBitmap(bitmap, imageFile.getPath());

                    FileUploader uploader = new FileUploader(ApiUrls.avatarEditUrl());
                    // The temp file is deleted after any server response or upload error;
                    // onSuccess does nothing.
                    uploader.setListener(new FileUploader.UploadListener() {
                        @Override
                        public void onSuccess(String url) {

                        }

                        @Override
                        public void onResponse(String response) {
                            if (imageFile.isFile()) {
                                imageFile.delete();
                            }
                        }

                        @Override
                        public void onError() {
                            if (imageFile.isFile()) {
                                imageFile.delete();
                            }

                        }
                    });
                    uploader.setFile(imageFile);
                    uploader.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == CAMERA) {//从相机获取图片：
            // The camera wrote the shot into tmp.png through EXTRA_OUTPUT; it is then cropped, and
            // the crop returns as CAMERA_RESULT to the first branch. hasSDCard shows its toast
            // again if storage is missing.
            if (hasSDCard() && resultCode == Activity.RESULT_OK) {
                File temp = new File(AppUtils.imageDir + "tmp.png");
                cropRawPhoto(Uri.fromFile(temp));
            }
        }
        // Closes the avatar menu after any result, including ones with unrelated request codes.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Both branches use GET_CONTENT with an image type. Only the Other code adds square 300 by 300
     * crop extras with return-data, which allows a bitmap to come back in the data extra.
     */
    private void startImagePicker(int i) {
        Intent intent;
        if (i == Meizu) {
            intent = new Intent("android.intent.action.GET_CONTENT");
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("crop", "circle");
            intent.putExtra("return-data", true);
        }
        intent.setType("image/*");
        // Set before launch and cleared by the delayed reset in onActivityResult.
        AppUtils.initialized = true;
        startActivityForResult(intent, i);
    }

    /**
     * 选取相机拍摄的照片并返回
     */
    public void selectFromCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted storage, no output file is given, and the CAMERA result branch skips
        // cropping because it checks the same condition.
        if (hasSDCard()) {
            File file = new File(AppUtils.imageDir + "tmp.png");
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(intent, CAMERA);
    }

    /**
     * 判断是否存在SD卡
     */
    public boolean hasSDCard() {
        // Has a side effect: when storage is not mounted it shows a short toast before returning
        // false.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 裁剪原始的图片
     */
    public void cropRawPhoto(Uri uri) {
        // Asks the system crop activity for a square 300 by 300 image returned in the data extra;
        // the result arrives with CAMERA_RESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "circle");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        AppUtils.initialized = true;
        startActivityForResult(intent, CAMERA_RESULT);
    }

    @Override
    public void onHttpClientStart(String url, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object tag, String response) {
        try {
            // The tag is unboxed to int; a tag of any other type throws here and is caught by the
            // catch below, which only prints it.
            int flag = (int) tag;
            if (flag == NIKE) {
                // On success the nickname typed in mNickEdit is copied into mUser; on failure the
                // display reverts to the stored login user's name.
                boolean success = AppUtils.handleApiResponse(this, response);
                if (success) {
                    mUser.setUsername(mNickEdit.getText().toString());
                } else {
                    mNickTextView.setText(UserPreferences.getInstance(getApplicationContext()).getLoginUser().getUsername());
                }
            } else if (flag == USER) {
                boolean success = AppUtils.handleApiResponse(this, response);
                if (success) {
                    // Replaces mUser with the parsed bean, then redraws; the visibility rules in
                    // setViewsValue are not run again here.
                    JSONObject dataObject = AppUtils.parseDataObject(response);
                    mUser = User.JSONObjectToBean(dataObject);
                    refreshUserInfo();
                }
            } else if ((int) tag == 3) {//收货地址链接
                // Only code 1 stores the URLs; optString gives empty strings for missing keys, so
                // the fields become non-null even then.
                if (AppUtils.parseCode(response) == 1) {
                    JSONObject data = AppUtils.parseDataObject(response);
                    myAddressUrl = data.optString("myAddressUrl");
                    editAddress = data.optString("exchageUrl");
                }

            } else if ((int) tag == 10) {
                // 提示跳转至新浪存管
                if (AppUtils.parseCode(response) == 999) {
                    String message = AppUtils.parseMessage(response);
                    String url1 = AppUtils.parseDataString(response);
                    gotoSina(message, url1);
                } else {
                    boolean success = AppUtils.handleApiResponse(this, response);
                    if (success) {
                        JSONObject data = AppUtils.parseDataObject(response);
                        String url1 = data.optString("url");
                        Intent intent = new Intent(this, MBrowserview.class);
                        intent.putExtra("URL", url1);
                        intent.putExtra(AppConstants.TYPE_KEY, 0);
                        intent.putExtra(AppConstants.OPERATION_KEY, 2);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpClientTimeOut(String url, Object tag) {

    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {

    }

    @Override
    public void onHttpClient404(String url, Object tag) {

    }

    @Override
    public void onError(String url, Object tag) {

    }

    @Override
    public void onNoNetwork(String url, Object tag) {

    }

    @Override
    public void onResult(String url, Object tag) {

    }

    /**
     * Turning the switch on opens LockSetupActivity only when no gesture password is enabled yet.
     * Turning it off blanks the stored lock password, clears the enabled flag and stops
     * BackgroundService.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intent intent = new Intent();
        if (isChecked) {
            if (!UserPreferences.getInstance(getApplicationContext()).isGesturePasswordEnabled()) {
                intent.setClass(this, LockSetupActivity.class);
                startActivity(intent);
            }
        } else {
            SharedPreferences sp = getSharedPreferences(AppConstants.LOCK_KEY, Activity.MODE_PRIVATE);
            sp.edit().putString(AppConstants.LOCK_PASSWORD_KEY, "").apply();
            UserPreferences.getInstance(getApplicationContext()).setGesturePasswordEnabled(false);
            stopService(new Intent(this, BackgroundService.class));//停止后台服务
        }
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. Returns false at
     * the first child that cannot be deleted; a path that does not exist counts as deleted.
     */
    private static boolean deleteDirectory(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete() || !dir.exists();
    }

    /**
     * 清除WebView缓存
     */
    private static boolean clearWebCache(Context context) {
        // 清理Webview缓存目录
        File file = CacheManager.getCacheFileBaseDir();
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                item.delete();
            }
            file.delete();
        }
        //清理webview缓存数据库
        context.deleteDatabase("WebView.db");
        context.deleteDatabase("WebViewCache.db");

        // Clears Glide's disk cache as part of the web cache step; the method returns true
        // whenever it returns normally.
        Glide.get(context).clearDiskCache();

        return true;
    }

    private static File getThumbCacheDir(Context context) {
        String cachePath;
        // Uses external cache storage when it is mounted or cannot be removed, otherwise internal
        // cache; either way the result is the thumb subdirectory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + "thumb");
    }

    /**
     * Builds the full-screen transparent popup only once and then toggles it: a tap while shown
     * dismisses it, otherwise it is shown centred.
     */
    public void showMenu() {
        RelativeLayout layout = null;
        if (mPopWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
            layout = (RelativeLayout) view.findViewById(R.id.menu_main_layout);
            mPopWindow = new PopupWindow(this);
            mPopWindow.setContentView(view);
            Display display = getWindowManager().getDefaultDisplay();
            mPopWindow.setWidth(display.getWidth());
            mPopWindow.setHeight(display.getHeight());
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            mPopWindow.setFocusable(true);

            // Tapping the backdrop layout around the menu items dismisses the popup.
            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });

            TextView camera = (TextView) view.findViewById(R.id.menu1);
            TextView photo = (TextView) view.findViewById(R.id.menu2);
            camera.setText("相机");
            photo.setText("本地相簿");
            // Both menu items report to this activity's onClick, which handles them as menu1 and
            // menu2.
            camera.setOnClickListener(UserSettingActivity.this);
            photo.setOnClickListener(UserSettingActivity.this);
        }
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            // mLoginOut only supplies the window token; Gravity.CENTER with zero offsets places
            // the popup in the middle of the window.
            mPopWindow.showAtLocation(mLoginOut, Gravity.CENTER, 0, 0);
        }
    }


    public void gotoSina(String message, final String url1) {
        if (mDialog == null) {
            mDialog = ConfirmDialog.create(this);
        }
        mDialog.setMessage(message);
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("确定");
        // The listener is replaced on every call, so the confirm always opens the URL from the
        // latest call, without the operation extra that the code 999 path leaves out.
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(UserSettingActivity.this, MBrowserview.class);
                intent.putExtra("URL", url1);
                intent.putExtra(AppConstants.TYPE_KEY, 0);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Posted to mHandler from the cleaning thread so the toast is shown on the handler's thread.
     */
    class CacheClearStartRunnable implements Runnable {
        @Override
        public void run() {
            Toast.makeText(UserSettingActivity.this, "开始清理缓存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted only when all three cleaning steps report success.
     */
    class CacheClearedRunnable implements Runnable {
        @Override
        public void run() {
            Toast.makeText(UserSettingActivity.this, "已清理完缓存", Toast.LENGTH_SHORT).show();
        }
    }

}
