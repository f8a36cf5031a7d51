/*
 * Shows the signed-in user's account page and routes taps from it to other screens. The page holds
 * balances, the profile, up to ten shortcut icons supplied by the server and a header background.
 * onResume and pull-to-refresh send two GETs through one HttpManager, tagged HOME and USER.
 * onHttpClientSuccess tells the replies apart by the int extra: it fills the icons from the home
 * reply, and replaces mUser and the stored login user from the user reply. Avatar and background
 * changes share one popup menu, the isSkin flag and request codes 1 to 4, and onActivityResult
 * uploads the chosen or captured image with FileUploader; upload outcomes and loaded backgrounds
 * reach the views as BackgroundUploadHandler messages.
 */
package com.jalrera.p2b.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.synero.tools.log.XkLogger;
import com.synero.tools.net.FileUploader;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnSaveImageListener;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.more.ActivityIndexActivity;
import com.jalrera.p2b.my.bond.MyBondIndexActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.PopupImageHelper;
import com.jalrera.p2b.tools.FileUtils;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.user.MyCommissionActivity;
import com.jalrera.p2b.view.MBrowserview;
import com.jalrera.p2b.view.RiseNumberTextView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivity extends IActivity implements View.OnClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b{
    /**
     * Request tags passed as the extra of doGet and cast back to int in onHttpClientSuccess. The
     * pay-password page request uses 10, so new tags must not reuse these values.
     */
    private final int HOME = 1;
    private final int USER = 2;
    /**
     * Registered in initialise for the count and hide actions, and unregistered in onDestroy when
     * it is non-null.
     */
    private UnreadReceiver mRecevier;
    /**
     * Single HTTP client whose listener is this activity, so the HOME, USER and pay-password (tag
     * 10) replies all arrive in onHttpClientSuccess or onResult.
     */
    private HttpManager mClient;
    private RiseNumberTextView mTotalAmount;
    private RiseNumberTextView mAvailableAmount;
    private LinearLayout mTopLayout;
    private ImageLoaderTools mLoader;
    private PopupWindow mPopWindow;
    private TextView mTextView;
    private ConfirmDialog mDialog;
    /**
     * Starts as the stored login user and is replaced by every accepted USER reply; the withdraw
     * and pay checks, the bank-card icon and the settings screen all read it.
     */
    private User mUser;
    private ImageView mUserImage;
    private PopupImageHelper mtools;
    private String defaultBackground;
    private String skin;
    /**
     * Receives upload results (what 1 and 2) and scaled backgrounds (what 3) from the listeners
     * set up in loadDefaultBackground and onActivityResult.
     */
    private BackgroundUploadHandler mHandler;
    /**
     * Read by the layout_head tap; it is set only by showIcons from the home reply.
     */
    private String vipUrl;
    private CanRefreshLayout mRefresh;
    private ClassicRefreshView mFooter;
    private NestedScrollView mScrollView;
    /**
     * The four id arrays are parallel: index i names the image, title, info text and tappable
     * layout of the i-th icon in the home reply. Slot 10 sits at index 5, so the sixth icon fills
     * the views numbered 10 and the seventh fills those numbered 6.
     */
    private int[] mIconImageIds = new int[]{R.id.my_img_1, R.id.my_img_2, R.id.my_img_3, R.id.my_img_4, R.id.my_img_5, R.id.my_img_10, R.id.my_img_6, R.id.my_img_7, R.id.my_img_8, R.id.my_img_9};
    private int[] mIconTitleIds = new int[]{R.id.my_txt_1, R.id.my_txt_2, R.id.my_txt_3, R.id.my_txt_4, R.id.my_txt_5, R.id.my_txt_10, R.id.my_txt_6, R.id.my_txt_7, R.id.my_txt_8, R.id.my_txt_9};
    private int[] mIconInfoIds = new int[]{R.id.my_info_1, R.id.my_info_2, R.id.my_info_3, R.id.my_info_4, R.id.my_info_5, R.id.my_info_10, R.id.my_info_6, R.id.my_info_7, R.id.my_info_8, R.id.my_info_9};
    private int[] mIconLayoutIds = new int[]{R.id.my_layout_1, R.id.my_layout_2, R.id.my_layout_3, R.id.my_layout_4, R.id.my_layout_5, R.id.my_layout_10, R.id.my_layout_6, R.id.my_layout_7, R.id.my_layout_8, R.id.my_layout_9};
    /**
     * Link of the icon whose key is 24, opened by getIntentByCode for code 24; it stays null until
     * a home reply contains such an icon.
     */
    private String mMonthBill;
    private AQuery query;
    @Override
    public int setContentViewId() {
        return R.layout.activity_my;
    }

    @Override
    public void initialise() {
        query = new AQuery(this);
        mUser = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
        mClient = new HttpManager(this);
        mClient.setListener(this);
        mHandler = new BackgroundUploadHandler();
        isExit(true);
        mtools = new PopupImageHelper();

        mRecevier = new UnreadReceiver();
        IntentFilter filter = new IntentFilter(IntentKeys.ACTION_COUNT);
        filter.addAction("hide_red_count");
        registerReceiver(mRecevier, filter);
    }

    @Override
    public void findViewsById() {
        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        mFooter = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);
        mScrollView = (NestedScrollView) findViewById(R.id.can_content_view);
        mTextView = (TextView) findViewById(R.id.my_pay);
        mTopLayout = (LinearLayout) this.findViewById(R.id.my_top_layout);
        mTotalAmount = (RiseNumberTextView) findViewById(R.id.my_totalAmount);
        mAvailableAmount = (RiseNumberTextView) findViewById(R.id.availableAmount);
        mTopLayout.setTag("Width&Height");
        mUserImage = (ImageView) this.findViewById(R.id.user_image);
    }

    @Override
    public void setViewsValue() {
        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        mRefresh.setLoadMoreEnabled(false);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);

        refreshUserViews();
    }

    @Override
    public void setViewsOnListener() {
        query.id(R.id.my_withdraw).clicked(this);
        query.id(R.id.my_pay).clicked(this);
        query.id(R.id.my_setting).clicked(this);
        query.id(R.id.my_message).clicked(this);
        query.id(R.id.my_assets_layout).clicked(this);
        query.id(R.id.my_background).clicked(this);
        query.id(R.id.user_image).clicked(this);
        query.id(R.id.my_layout_8).clicked(this);
        query.id(R.id.my_layout_9).clicked(this);
        query.id(R.id.layout_head).clicked(this);
        query.id(R.id.total_income).clicked(this);
        query.id(R.id.layout_tips).clicked(this);

    }

    @Override
    public void onStartActivity() {

    }


    /**
     * 获取我的主页内容
     */
    public void getUserHome(){
        mClient.doGet(ApiUrls.userHomeUrl(), HOME);
        mClient.doGet(ApiUrls.userDetailUrl(), USER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRecevier!=null){
            unregisterReceiver(mRecevier);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mtools.hidePrimaryImage();
    }

    @Override
    protected void onResume() {
        // Refetches on every return to the page, so balances changed in pay or withdraw screens
        // show up without a manual refresh.
        super.onResume();
        mtools.showPrimaryImage();

        getUserHome();//刷新我的主页
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        if (v.getId() == R.id.my_withdraw) {

            // The dialog is created here because gotoAddBankCard and gotoAddPayPassword use
            // mDialog without a null check. The bank card is checked first, so a user with neither
            // a card nor a pay password sees the card prompt.
            if (mDialog == null) {
                mDialog = ConfirmDialog.create(this);
            }
            if (mUser.getBankCardCount() == 0) {
                gotoAddBankCard();
                return;
            }
            if (mUser.getHavePayPassword() == 0) {
                gotoAddPayPassword();
                return;
            }
            intent.setClass(this, WithdrawActivity.class);


        } else if (v.getId() == R.id.my_pay) {

            if (mDialog == null) {
                mDialog = ConfirmDialog.create(this);
            }
            if (mUser.getBankCardCount() == 0) {
                gotoAddBankCard();
                return;
            }

            if (mUser.getHavePayPassword() == 0) {
                gotoAddPayPassword();
                return;
            }

            intent.setClass(this, PayActivity.class);

        } else if(v.getId()==R.id.layout_tips){
            startActivity(new Intent(this,TrueNameBindBankCardActivity.class));
            return;
        }else if (v.getId() == R.id.my_setting) {
            intent.setClass(this, UserSettingActivity.class);
            intent.putExtra("BEAN", mUser);
        } else if (v.getId() == R.id.my_message) {

            intent.setClass(this, MessageActivity.class);

        } else if (v.getId() == R.id.my_assets_layout) {//资产内容
            intent.putExtra(IntentKeys.TYPE_KEY,0);
            intent.setClass(this, MyAssetsActivityNew.class);
        } else if(v.getId() == R.id.my_background){//选择背景图片
            showMenu();
            return;
        } else if (v.getId()==R.id.user_image){//更换头像
            showHeadMenu();
            return;
        } else if(v.getId()==R.id.layout_head){
            // With no VIP url from the home reply, the header tap starts nothing.
            if(!TextUtils.isEmpty(vipUrl)){
                intent.setClass(this, MBrowserview.class);
                intent.putExtra("URL", vipUrl);
            }else{
                intent = null;
            }
        }else if (v.getId()==R.id.menu1){//相机
            // menu1 and menu2 belong to the shared popup; the isSkin value set by whichever menu
            // opened it decides how onActivityResult uses the returned image.
            selectFromCamera();
            if (mPopWindow != null && mPopWindow.isShowing())
                mPopWindow.dismiss();
            return;
        }else if (v.getId()==R.id.menu2){//相册
            // The request code passed is the factory value 1 or 2, which onActivityResult matches
            // against Meizu and Other.
            startImagePicker(getPhoneFactory());
            if (mPopWindow != null && mPopWindow.isShowing())
                mPopWindow.dismiss();
            return;
        } else if(v.getId()==R.id.my_layout_8 && v.getTag()==null){//我的定期
            intent.setClass(this,MyRegularActivity.class);
        } else if(v.getId()==R.id.my_layout_9 && v.getTag()==null){//摇一摇
            intent.setClass(this,YaoYiYaoActivityNew.class);
        } else if(v.getId()==R.id.total_income){
            intent.putExtra(IntentKeys.TYPE_KEY,1);
            intent.setClass(this, MyAssetsActivityNew.class);
        } else if(v.getTag()!=null){
            int code = (int)v.getTag();
            System.out.println(code);
            intent = getIntentByCode(code);
        } else {
            intent = null;
        }
        if(intent!=null) {
            startActivity(intent);
        }
    }

    /**
     * 根据ICONCODE获取跳转Intent
     * @param code
     * @return
     */
    private Intent getIntentByCode(int code){
        Intent intent = null;
        switch (code){
            case 1://签到
                try {
                    intent = new Intent(this, SignActivity2.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 4://摇一摇
                try {
                    intent = new Intent(this, YaoYiYaoActivityNew.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    intent = new Intent(this, MyBusinessActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 6://银行卡
                try {
                    System.out.println("银行卡");
                    // Example for key 6: a null or blank real name opens identity verification. A
                    // named user with at least one card opens card management. A named user with
                    // no card opens the bind page, with the user attached as BEAN unless the
                    // trimmed name is the literal "null".
                    if (mUser.getTrueName() == null || "".equals(mUser.getTrueName().trim())){
                        intent = new Intent(this, VerifyIdCardActivity.class);
                    }else {
                        if(mUser.getBankCardCount() > 0){
                            intent = new Intent(this, BankCardManagerActivity.class);
                        }else{
                            if(mUser.getTrueName() != null && !"".equals(mUser.getTrueName().trim()) && !"null".equals(mUser.getTrueName().trim())){//已实名，未绑银行卡
                                intent = new Intent(this, TrueNameBindBankCardActivity.class);
                                intent.putExtra("BEAN", mUser);
                            }else {//实名为"null"
                                intent = new Intent(this, TrueNameBindBankCardActivity.class);
                            }

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    intent = new Intent(this, ActivityIndexActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 20://活期
                try {
                    intent = new Intent(this, CurrentActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 21://回款计划
                try {
                    intent = new Intent(this, MyCalendar.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 22:
                try {
                    intent = new Intent(this, MyBondIndexActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    intent = new Intent(this, MyWelfareActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 24://月度账单
                try {
                    intent = new Intent(this, MBrowserview.class);
                    // mMonthBill is null here if no home reply has yet carried an icon with key
                    // 24.
                    intent.putExtra("URL", mMonthBill);
                    intent.putExtra(IntentKeys.TYPE_KEY,0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 40://我的定期
                try {
                    intent = new Intent(this, MyRegularActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 41:
                try {
                    intent = new Intent(this, MyCommissionActivity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        return intent;
    }

    @Override
    public void onHttpClientStart(String type, Object extra) {

    }

    @Override
    public void onHttpClientTimeOut(String type, Object extra) {

    }

    @Override
    public void onHttpClient404(String type, Object extra) {

    }

    @Override
    public void onHttpClientSuccess(String type, Object extra, String response) {
        try {
            if (AppUtils.handleApiResponse(this, response)) {
                int tag = (int) extra;
                JSONObject dataObj = AppUtils.parseDataObject(response);
                if(tag == HOME){
                    handleUserHome(dataObj);
                }else if (tag == USER) {//用户信息
                    // The raw user JSON is stored before it is parsed into mUser, so later calls
                    // to getLoginUser return this reply.
                    UserPreferences.getInstance(getApplicationContext()).setLoginUser(dataObj.toString());
                    // The tips bar is hidden when the field is missing, empty or the literal
                    // "null" in any case, and shows the text otherwise.
                    if (dataObj.isNull("tips") || TextUtils.isEmpty(dataObj.optString("tips")) || "null".equalsIgnoreCase(dataObj.optString("tips"))) {
                        query.id(R.id.layout_tips).visibility(View.GONE);
                    } else {
                        query.id(R.id.layout_tips).visibility(View.VISIBLE);
                        query.id(R.id.tv_tips).text(dataObj.optString("tips"));
                    }
                    mUser = User.JSONObjectToBean(dataObj);
                    // The formatted total is set first, then the view animates up to the float
                    // value; the end listener writes the grouped format back over the animated
                    // digits. The available amount below follows the same steps.
                    query.id(R.id.my_totalAmount).text(AppUtils.formatGroupedMoney(mUser.getTotalAmount()));
                    mTotalAmount.withNumber((float) mUser.getTotalAmount()).start();

                    mTotalAmount.setOnEnd(new RiseNumberTextView.EndListener() {
                        @Override
                        public void onEndFinish() {
                            mTotalAmount.setText(AppUtils.formatGroupedMoney(mUser.getTotalAmount()));
                        }
                    });
                    query.id(R.id.yesterdayAmount).text(AppUtils.formatGroupedMoney(mUser.getYesterdayAmount()));
                    query.id(R.id.availableAmount).text(AppUtils.formatMoneyString(dataObj.optString("availableAmount")));
                    mAvailableAmount.withNumber((float) mUser.getAvailableAmount()).start();
                    mAvailableAmount.setOnEnd(new RiseNumberTextView.EndListener() {
                        @Override
                        public void onEndFinish() {
                            mAvailableAmount.setText(AppUtils.formatGroupedMoney(mUser.getAvailableAmount()));
                        }
                    });

                    // optDouble returns NaN for a missing key, and NaN > 0 is false, so a missing
                    // field hides the layout. For example 0 hides it and 88.5 shows it.
                    double expMoney = dataObj.optDouble("expMoney");
                    if(expMoney>0) {
                        query.id(R.id.expMoney_layout).visibility(View.VISIBLE);
                        query.id(R.id.expmoney).text(AppUtils.formatGroupedMoney(expMoney));
                    }else{
                        query.id(R.id.expMoney_layout).visibility(View.GONE);
                    }
                    ImageView mImage = (ImageView)findViewById(R.id.my_message);
                    // A positive count shows the dot and broadcasts the count; zero hides the dot,
                    // broadcasts 0 and hides the primary image.
                    if(mUser.getMessageCount()>0){
                        query.id(R.id.iv_unread).visibility(View.VISIBLE);
                        AppUtils.sendUnreadCountBroadcast(this, mUser.getMessageCount());
                    }else{
                        AppUtils.sendUnreadCountBroadcast(this, 0);
                        mtools.hidePrimaryImage();
                        query.id(R.id.iv_unread).visibility(View.GONE);
                    }
                    // Runs after mUser has been replaced, so the avatar, phone and VIP badge come
                    // from this reply.
                    refreshUserViews();

                    loadDefaultBackground(dataObj);

                }else if (((int) extra) == 10){//打开设置支付密码页面
                    String url = dataObj.optString("url");
                    Intent intent = new Intent(this, MBrowserview.class);
                    intent.putExtra("URL", url);
                    intent.putExtra(IntentKeys.TYPE_KEY,0);
                    intent.putExtra(IntentKeys.OPERATION_KEY,2);
                    startActivity(intent);
                }

                mRefresh.a();
                mRefresh.b();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /**
         * 根据网络加载背景图片
         *
         * @param dataObj
         */
    private void loadDefaultBackground(JSONObject dataObj) {
        // Does nothing when the reply has no defaultBackground. The loader and its save listener
        // are created once, on the first reply that carries a background.
        try {
            defaultBackground = dataObj.optString("defaultBackground");

            if (defaultBackground != null && !defaultBackground.equals("")) {
                if (mLoader == null) {
                    mLoader = ImageLoaderTools.getInstance(this, AppUtils.imageDir);
                    mLoader.setOnSaveImageListener(new OnSaveImageListener() {
                        @Override
                        public Bitmap onSaveImage(Bitmap result) {
                            if (result != null) {
                                // Only shrinks the image. For example, with a layout 400 tall and
                                // a 1000x800 image the scale is 0.5, giving 500x400; an image 300
                                // tall keeps scale 1.
                                float scale = 1;
                                float height = mTopLayout.getHeight();
                                if (result.getHeight() > height)
                                    scale = height / result.getHeight();
                                Matrix matrix = new Matrix();
                                matrix.setScale(scale, scale);
                                // 创建缩放的图片
                                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), result);
                                // The drawable is handed to mHandler as what 3, so the background
                                // is set on the thread that mHandler is bound to.
                                Message msg = new Message();
                                msg.obj = drawable;
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            }
                            return result;
                        }
                    });
                }
                mLoader.ImageLoader(defaultBackground, mTopLayout, getResources());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exceptions from showIcons, such as a missing icons array, are printed here, and icons
     * already filled stay on screen.
     */
    private void handleUserHome(JSONObject json){
        //加载在ImageView上
        try {
            showIcons(json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showIcons(JSONObject json){
        // optString returns an empty string for a missing key, so vipUrl is null or empty until a
        // home response carries one, and layout_head then opens nothing.
        vipUrl = json.optString("vipUrl");
        JSONArray icons = json.optJSONArray("icons");

        // At most ten icons fit the id arrays. An eleventh icon throws out of the loop, and
        // handleUserHome catches it after the first ten are drawn; with fewer icons, the remaining
        // slots keep whatever they showed before.
        for (int i = 0;i<icons.length();i++){
            JSONObject obj = icons.optJSONObject(i);
            String title = obj.optString("title");
            int key = obj.optInt("key");
            String path = obj.optString("path");

            query.id(mIconImageIds[i]).image(path);
            query.id(mIconTitleIds[i]).text(title);
            // The key stored as the tag is what onClick reads to choose the screen through
            // getIntentByCode.
            query.id(mIconLayoutIds[i]).tag(key);
            query.id(mIconLayoutIds[i]).clicked(this);

            if(key==24){
                mMonthBill = obj.optString("link");
            }
            // The info values come from top-level fields of the home reply, not from the icon
            // object, so each key is paired with one fixed field.
            setIconInfo(json,key,mIconInfoIds[i],mIconLayoutIds[i]);
        }
    }

    /**
     * 设置ICONINFO
     * @param json
     * @param key
     * @param infoid
     * @param layout
     */
    private void setIconInfo(JSONObject json,int key,int infoid,int layout){
        String info = "查看详情";
        try {
            switch (key){
                case 1://签到
                    break;
                case 4://摇一摇
                    // Examples: yaoCount "3" gives "还可以摇3次", and month "5" gives "5月份".
                    info = "还可以摇"+json.optString("yaoCount")+"次";
                    break;
                case 6://银行卡
                    info = json.optString("cardNo");
                    break;
                case 20://活期
                    info = AppUtils.formatMoneyString(json.optString("current"));
                    break;
                case 21://回款计划
                    info = json.optString("paymentDate");
                    break;
                case 24://月度账单
                    info = json.optString("month")+"月份";
                    break;
                case 40://我的定期
                    info = AppUtils.formatMoneyString(json.optString("myRegular"));
                    break;
                case 41:
                    info = AppUtils.formatMoneyString(json.optString("myCommission"));
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            info = "查看详情";
        }finally{
            if(info!=null)
                query.id(infoid).text(info);
        }
    }


    @Override
    public void onHttpclientExeception(String type, Object extra) {

    }

    @Override
    public void onNoNetwork(String type, Object extra) {

    }

    @Override
    public void onError(String type, Object extra) {

    }

    @Override
    public void onResult(String type, Object extra) {
        mRefresh.a();
        mRefresh.b();
    }


    public void gotoAddBankCard() {
        // A real name counts only when it is non-null, non-empty and not "null" in any case; it
        // changes only the wording of the dialog. Confirm opens TrueNameBindBankCardActivity in
        // either case.
        boolean haveRealName =  (mUser.getTrueName() != null && !"".equals(mUser.getTrueName()) && !"null".equalsIgnoreCase(mUser.getTrueName()));
        if(haveRealName) {
            mDialog.setMessage("您还未绑定银行卡,请去绑定.");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("绑定");
        }else{
            mDialog.setMessage("您还未实名绑卡,请去实名绑卡");
            mDialog.setCancelText("取消");
            mDialog.setConfirmText("去实名绑卡");
        }
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if(!haveRealName){
                    startActivity(new Intent(MyActivity.this, TrueNameBindBankCardActivity.class));
                }else{
                    startActivity(new Intent(MyActivity.this, TrueNameBindBankCardActivity.class));
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Confirm sends a GET with tag 10 carrying the session token and the app version; the reply is
     * handled in onHttpClientSuccess, which opens the returned url.
     */
    public void gotoAddPayPassword() {
        mDialog.setMessage("您还没设置支付密码,请去设置.");
        mDialog.setCancelText("取消");
        mDialog.setConfirmText("设置");
        mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                String url = "https://api.example/assets/goPayPassword?token=" + UserSession.token + "&appVersion=" + AppUtils.appVersion + "&type=0";
                mClient.setTargetView(mTextView);
                mClient.doGet(url, 10);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 显示设置背景图片menu
     */
    public void showMenu() {
        isSkin = true;

        if (mPopWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.menu_layout, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.menu_main_layout);
            mPopWindow = new PopupWindow(this);
            mPopWindow.setContentView(view);// 设置弹出窗体显示的视图
            Display display = this.getWindowManager().getDefaultDisplay();
            mPopWindow.setWidth(display.getWidth());
            mPopWindow.setHeight(display.getHeight());// 获取屏幕分辨率.
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            mPopWindow.setFocusable(true);

            // 为按钮绑定事件
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
            TextView camera = (TextView) view.findViewById(R.id.menu1);
            TextView select = (TextView) view.findViewById(R.id.menu2);

            camera.setOnClickListener(this);

            select.setOnClickListener(this);
        }

        // Calling the method again while the popup is showing closes it; tapping the full-screen
        // outer layout also closes it.
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            mPopWindow.showAtLocation(mTextView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置用户头像
     */
    public void showHeadMenu() {
        isSkin = false;

        if (mPopWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.menu_layout, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.menu_main_layout);
            mPopWindow = new PopupWindow(this);
            mPopWindow.setContentView(view);// 设置弹出窗体显示的视图
            Display display = this.getWindowManager().getDefaultDisplay();
            mPopWindow.setWidth(display.getWidth());
            mPopWindow.setHeight(display.getHeight());// 获取屏幕分辨率.
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            mPopWindow.setFocusable(true);

            // 为按钮绑定事件
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
            TextView camera = (TextView) view.findViewById(R.id.menu1);
            TextView select = (TextView) view.findViewById(R.id.menu2);
            camera.setText("相机");
            select.setText("本地相簿");
            camera.setOnClickListener(this);

            select.setOnClickListener(this);
        }

        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        } else {
            mPopWindow.showAtLocation(mTextView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Request codes for startActivityForResult. 1 and 2 are also the values returned by
     * getPhoneFactory; 3 is the camera and 4 is the crop.
     */
    private int Meizu = 1;
    private int Other = 2;
    private int CAMERA = 3;
    private int CAMERA_RESULT = 4;
    /** True while the menu was opened by 更换背景 (showMenu), false by the avatar (showHeadMenu). */
    private boolean isSkin;

    /**
     * 判断手机工厂
     *
     * @return 1:meizu 2:other
     */
    public int getPhoneFactory() {
        int flag = Meizu;
        if (Build.MANUFACTURER.toLowerCase().equals("meizu"))
            flag = Meizu;
        else if ("htc".indexOf(Build.MANUFACTURER.toLowerCase()) != -1) {
            flag = Meizu;
        } else
            flag = Other;
        return flag;
    }

    /**
     * 选择图片
     */
    public void selectPicture() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            AppUtils.initialized = true;
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机调用不同方法
     *
     * @param factory
     */
    private void startImagePicker(int factory) {
        Intent intent;

        if (factory == Meizu) {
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
        AppUtils.initialized = true;
        startActivityForResult(intent, factory);
    }

    /**
     * The camera is told to write tmp.png only when external storage is mounted; otherwise no
     * output path is given. The result arrives with code CAMERA.
     */
    public void selectFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后保存的路径
        if (hasSDCard()){
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppUtils.imageDir+"tmp.png")));
        }
        startActivityForResult(intent, CAMERA);
    }

    /**
     * 判断是否有SD卡
     *
     * @return
     */
    public boolean hasSDCard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            XkLogger.error("onActivityResult");
            // Picker results (codes 1 and 2) and crop results (code 4) take this avatar path unless
            // the menu was opened by 更换背景. A crop returns the bitmap in the "data" extra rather
            // than as a Uri.
            if (!isSkin && (requestCode == Meizu || requestCode == Other || requestCode == CAMERA_RESULT)) {
                // initialized is cleared one second after an avatar result, and only in this
                // branch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.initialized = false;
                    }
                }, 1000);

                if (resultCode != RESULT_OK)
                    return;

                if (data != null) {
                    try {
                        final Bitmap headBmp;
                        Uri uri = data.getData();
                        if (uri != null) {
                            headBmp = BitmapUtils.decodeFile(FileUtils.getPath(this, uri));
                        } else {
                            headBmp = (Bitmap) data.getParcelableExtra("data");
                        }

                        BitmapUtils utils = new BitmapUtils();
                        // The avatar is rounded with radius 5 here, while refreshUserViews rounds
                        // downloaded avatars with 10. The result is shown at once, before the
                        // upload finishes.
                        final Bitmap bitmapCanny = utils.roundCorner(headBmp, 5);
                        mUserImage.setImageBitmap(bitmapCanny);
                        // tmp.png is overwritten with the rounded avatar and deleted after the
                        // upload's response or error, so it never outlives one upload.
                        final File file = new File(AppUtils.imageDir + "tmp.png");
                        BitmapUtils.saveBitmap(bitmapCanny, file.getPath());
                        FileUploader upload = new FileUploader(ApiUrls.avatarEditUrl());

                        upload.setListener(new FileUploader.UploadListener() {
                            @Override
                            public void onSuccess(String tag) {

                            }

                            @Override
                            public void onResponse(String response) {
                                if (file.isFile())
                                    file.delete();
                            }

                            @Override
                            public void onError() {
                                if (file.isFile())
                                    file.delete();
                            }
                        });
                        upload.setFile(file);
                        upload.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (requestCode == CAMERA && !isSkin) {

                // A camera avatar is cropped from tmp.png; the crop result returns with code 4 and
                // then goes through the first branch.
                if (hasSDCard()) {
                    if (resultCode == -1) {// 开始裁剪
                        File file = new File(AppUtils.imageDir+"tmp.png");
                        Uri uri = Uri.fromFile(file);// 将tmp.png文件转换为uri
                        cropRawPhoto(uri);
                    }
                }
            }
            else if (data != null || requestCode == CAMERA){
                // A background photo from the camera is read from tmp.png, where the camera wrote it.
                Uri uri = requestCode == CAMERA ? Uri.fromFile(new File(AppUtils.imageDir+"tmp.png")) : data.getData();
                if (uri != null) {
                    try {
                        final Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

                        Bitmap newBmp = null;
                        if (bitmap != null) {
                            // The image is cut to the header width, then to the header's width and
                            // height, so it fills mTopLayout at its size when the result arrives.
                            Bitmap cannyBitmap = BitmapUtils.cutToWidth(bitmap, mTopLayout.getWidth());
                            newBmp = BitmapUtils.cutToSize(cannyBitmap, mTopLayout.getWidth(), mTopLayout.getHeight());
                        }else
                            newBmp = bitmap;

                        final File file = new File(AppUtils.imageDir, "skin.png");
                        BitmapUtils.saveBitmap(newBmp, file.getPath());
                        mUpload = new FileUploader(ApiUrls.skinUploadUrl());
                        mUpload.setListener(new FileUploader.UploadListener() {
                            @Override
                            public void onSuccess(String tag) {

                            }

                            @Override
                            public void onResponse(String response) {
                                // An accepted reply posts 2, which shows success and reloads home
                                // and user data; a rejected reply or an error posts 1, which shows
                                // a failure toast.
                                if (AppUtils.handleApiResponseQuiet(MyActivity.this, response)) {
                                    mHandler.sendEmptyMessage(2);
                                } else {
                                    mHandler.sendEmptyMessage(1);
                                }
                                if (file.isFile())
                                    file.delete();
                            }

                            @Override
                            public void onError() {
                                mHandler.sendEmptyMessage(1);
                                if (file.isFile())
                                    file.delete();
                            }
                        });
                        // The upload starts only if saving produced the file.
                        if (file.isFile()) {
                            mUpload.setFile(file);
                            mUpload.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The popup is closed after every OK result, whichever branch ran.
            if (mPopWindow != null && mPopWindow.isShowing())
                mPopWindow.dismiss();
        }
    }

    /**
     * Keeps the unread dot in line with broadcasts; it can touch views until onDestroy unregisters
     * it.
     */
    class UnreadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IntentKeys.ACTION_COUNT)) {
                // A missing COUNT extra reads as 0 and hides the dot.
                int count = intent.getIntExtra("COUNT", 0);
                if (count > 0) {
                    query.id(R.id.iv_unread).visibility(View.VISIBLE);
                } else {
                    query.id(R.id.iv_unread).visibility(View.GONE);
                }
            } else if (action.equals("hide_red_count")) {
                mtools.hidePrimaryImage();
                query.id(R.id.iv_unread).visibility(View.GONE);
            }
        }
    }

    /**
     * Holds the background uploader; avatar uploads use a local FileUploader instead.
     */
    private FileUploader mUpload;

    /**
     * Bound to the looper of the thread that constructs it in initialise. Code 2 reloads the home
     * data and the user (whose defaultBackground is then shown); code 3 shows a loaded background.
     */
    class BackgroundUploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted when the background upload fails or its reply is rejected.
                case 1:
                    ToastUtil.showShortToast(MyActivity.this, "背景上传出错");
                    break;
                case 2:
                    ToastUtil.showShortToast(MyActivity.this, "背景上传成功");
                    mClient.doGet(ApiUrls.userHomeUrl(), HOME);
                    mClient.doGet(ApiUrls.userDetailUrl(), USER);
                    break;
                case 3:
                    mTopLayout.setBackgroundDrawable((BitmapDrawable) msg.obj);
                    break;
            }
        }
    }

    /**
     * 显示用户头像、手机号和VIP标识
     */
    private void refreshUserViews() {
        if (mUser != null) {
            if (mUser.getAvatar() != null && !mUser.getAvatar().equals("null") && !mUser.getAvatar().equals("")) {
                ImageLoaderTools loader = ImageLoaderTools.getInstance(this, AppUtils.imageDir);
                loader.setDefaultImage(R.drawable.icon_default_user_head);
                loader.setOnSaveImageListener(new OnSaveImageListener() {
                    @Override
                    public Bitmap onSaveImage(Bitmap result) {
                        return new BitmapUtils().roundCorner(result, 10);
                    }
                });
                loader.ImageLoader(mUser.getAvatar(), mUserImage);
            } else {
                mUserImage.setImageResource(R.drawable.icon_default_user_head);
            }
            // The greeting is written only for a real phone number, so a missing number keeps the
            // text already on screen.
            if (mUser.getPhone() != null && !TextUtils.isEmpty(mUser.getPhone()) && !"null".equalsIgnoreCase(mUser.getPhone())) {
                query.id(R.id.user_phone).text("您好，" + AppUtils.maskPhone(mUser.getPhone()));
            }
            // Level 0 shows the not-VIP badge, and any other level shows the VIP badge.
            if (mUser.getLevel() == 0) {
                query.id(R.id.iv_vip).image(R.drawable.not_vip);
            } else {
                query.id(R.id.iv_vip).image(R.drawable.vip);
            }
        }
    }

    /**
     * 调用系统裁剪
     *
     * @param uri
     */
    public void cropRawPhoto(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "circle");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        AppUtils.initialized = true;
        startActivityForResult(intent, CAMERA_RESULT);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        getUserHome();
    }
}
