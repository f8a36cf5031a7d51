/*
 * Shows the invite-and-earn screen: it fetches a banner picture and a reward-rule link (request
 * tag 1) and the user's referral totals (tag 2) through one HttpManager, and the success callback
 * branches on that tag. A logged-in user can copy their invite code, open their commission screen,
 * or share through ShareTools to four social targets. onResume checks login state each time the
 * screen returns, shows or hides the not-logged-in panel, and enables or disables the action
 * buttons. It also draws the invite code one character per TextView. The lifecycle hooks share
 * fields, so aq and mClient from initialise must exist before setViewsOnListener and
 * onStartActivity use them.
 */
package com.jalrera.p2b.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.TitleBar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ShareTools;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONObject;

public class InviteFriendActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

    private AQuery aq;
    private ShareTools mShare;
    /**
     * Banner picture URL from request 1, handed to the image loader; optString leaves it empty
     * rather than null when the field is absent.
     */
    private String inviteFriendMakeMoneyUrl;
    private HttpManager mClient;
    private ImageView mInviteImage;
    /**
     * Reward-rule page URL from request 1, and null until that request succeeds. Both the
     * title-bar menu and the commission button read it.
     */
    private String rewardRuleUrl;
    private TitleBar mTop;
    private Button btn_invite;

    /**
     * Row that showInviteCode clears and refills with one TextView per character of the invite
     * code.
     */
    private LinearLayout layoutInviteCode;

    @Override
    public int setContentViewId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initialise() {
        // Blue title bar whose right-hand text menu opens the reward-rule page in MBrowserview.
        mTop = TitleBarFactory.createBlueTitleBar(this, "推荐赚钱");
        mTop.showRightMenu();
        mTop.setMenu2Visible(true);
        mTop.setRightMenuText("奖励规则");
        mTop.setRightClickListener(new TitleBar.OnMenuClickListener() {

            @Override
            public void onMenuClick() {
                // rewardRuleUrl stays null until request 1 brings it, so taps before then do
                // nothing.
                if (rewardRuleUrl != null) {
                    Intent intent = new Intent(InviteFriendActivity.this, MBrowserview.class);
                    intent.putExtra("URL", rewardRuleUrl);
                    intent.putExtra(AppConstants.TYPE_KEY, 0);
                    startActivity(intent);
                }

            }
        });
        // aq and mClient are created here because the click bindings and both GET requests use
        // them. Every response comes back to this activity's OnHttpClientListener methods.
        aq = new AQuery(this);
        mClient = new HttpManager(this);
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {
        btn_invite = (Button) findViewById(R.id.btn_invite_make_money);
        mInviteImage = (ImageView) findViewById(R.id.invite_image);

        layoutInviteCode = (LinearLayout) findViewById(R.id.layout_invite_code);

    }

    @Override
    public void setViewsValue() {
        // Creates the sharer once, bound to the invite button with type 3. onClick repeats the
        // same null check before showShare.
        if (mShare == null) {
            mShare = new ShareTools(this);
            mShare.setType(3, btn_invite);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from LoginActivity after signing in unlocks the
        // buttons and shows the code without recreating the screen.
        if (AppUtils.isLoggedIn()) {
            User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
            aq.id(R.id.layout_no_login).visibility(View.GONE);
            aq.id(R.id.btn_copy).enabled(true);
            aq.id(R.id.btn_invite_make_money).enabled(true);
            aq.id(R.id.btn_commission).enabled(true);
            // The code goes both into my_invite_code as plain text, which the copy action reads
            // back, and into the per-character row.
            aq.id(R.id.my_invite_code).text(user.getInviteCode());
            showInviteCode(user.getInviteCode());
        } else {
            aq.id(R.id.layout_no_login).visibility(View.VISIBLE);
            aq.id(R.id.btn_copy).enabled(false);
            aq.id(R.id.btn_invite_make_money).enabled(false);
            aq.id(R.id.btn_commission).enabled(false);
        }
    }

    @Override
    public void setViewsOnListener() {
        aq.id(R.id.btn_commission).clicked(this);
        aq.id(R.id.btn_invite_make_money).clicked(this);
        aq.id(R.id.btn_login_register).clicked(this);
        aq.id(R.id.btn_copy).clicked(this);
        aq.id(R.id.my_invite_code).clicked(this);
        aq.id(R.id.friedn_weixin_layout).clicked(this);
        aq.id(R.id.share_weixin_layout).clicked(this);
        aq.id(R.id.share_qqzone_layout).clicked(this);
        aq.id(R.id.friend_qqzone_layout).clicked(this);

    }

    @Override
    public void onStartActivity() {
        // Both requests share mClient. The integer tag, 1 or 2, returns as obj in
        // onHttpClientSuccess and is the only thing that tells the two responses apart.
        mClient.doGet(ApiUrls.codeUrl(), 1);
        mClient.doGet(ApiUrls.commissionUrl(), 2);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commission) {
            Intent intent = new Intent(InviteFriendActivity.this, MyCommissionActivity.class);
            // Passes rewardRuleUrl through as "award_rule", which is null if request 1 has not
            // succeeded yet.
            intent.putExtra("award_rule", rewardRuleUrl);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_invite_make_money) {
            if (mShare == null) {
                mShare = new ShareTools(this);
                mShare.setType(3, btn_invite);
            }
            mShare.showShare();

        } else if (v.getId() == R.id.btn_login_register) {
            if (!AppUtils.isLoggedIn()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btn_copy || v.getId() == R.id.my_invite_code) {
            ClipboardManager cmbCopy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever my_invite_code currently shows. Before login that text view was
            // never filled by onResume.
            cmbCopy.setText(aq.id(R.id.my_invite_code).getText());
            ToastUtil.showShortToast(this, "邀请码复制成功");
        } else if (v.getId() == R.id.friedn_weixin_layout) {
            mShare.shareMessage(SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.share_weixin_layout) {
            mShare.shareMessage(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (v.getId() == R.id.friend_qqzone_layout) {
            mShare.shareMessage(SHARE_MEDIA.QQ);
        } else if (v.getId() == R.id.share_qqzone_layout) {
            mShare.shareMessage(SHARE_MEDIA.QZONE);
        }

    }

    @Override
    public void onHttpClientStart(String tag, Object obj) {
    }

    @Override
    public void onHttpClientTimeOut(String tag, Object obj) {
    }

    @Override
    public void onHttpClient404(String tag, Object obj) {
    }

    @Override
    public void onHttpClientSuccess(String tag, Object obj, String content) {
        try {
            // Nothing is parsed unless handleApiResponseWithMessage accepts the content. Any
            // exception, including a non-Integer obj or a null data object, is only printed and
            // leaves the views as they were.
            if (AppUtils.handleApiResponseWithMessage(this, content)) {
                JSONObject dataObj = AppUtils.parseDataObject(content);
                int requestCode = (Integer) obj;
                if (requestCode == 1) {
                    inviteFriendMakeMoneyUrl = dataObj.optString("picture");
                    // The explicit null fallback keeps rewardRuleUrl null when the field is
                    // missing, so the menu's null check goes on ignoring taps.
                    rewardRuleUrl = dataObj.optString("rewardRuleUrl", null);
                    ImageLoaderTools mImageLoader = ImageLoaderTools.getInstance(this, AppUtils.imageDir);
                    // invite_banner is the loader's default image, used in place of the fetched
                    // picture.
                    mImageLoader.setDefaultImage(R.drawable.invite_banner);
                    mImageLoader.ImageLoader(inviteFriendMakeMoneyUrl, mInviteImage);

                } else if (requestCode == 2) {
                    int registCount = dataObj.optInt("registCount");
                    // With missing fields, optInt gives 0, so the label reads "0人", and optDouble
                    // gives NaN, so the label reads "NaN元". A total of 12.5 shows as "12.5元".
                    double totalAmount = dataObj.optDouble("totalAmount");
                    aq.id(R.id.tv_accumulate_amount).text(totalAmount + "元");
                    aq.id(R.id.tv_accumulate_person).text(registCount + "人");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpclientExeception(String tag, Object obj) {
    }

    @Override
    public void onNoNetwork(String tag, Object obj) {
    }

    @Override
    public void onError(String tag, Object obj) {
    }

    @Override
    public void onResult(String tag, Object obj) {
    }

    /**
     * Clears the row first so repeated onResume calls don't stack duplicates; code must be
     * non-null because length() is called on it. For "12.5" it adds four views: '1', '2' and '5'
     * get the box background and sign_count_padding margins on all sides. '.' gets no background,
     * zero margins and bottom gravity. An empty code leaves the row empty.
     */
    private void showInviteCode(String code) {
        layoutInviteCode.removeAllViews();
        for (int i = 0; i < code.length(); i++) {
            TextView textView = new TextView(this);
            textView.setText(code.charAt(i) + "");
            textView.setTextColor(getResources().getColor(R.color.default_blue));
            textView.setTextSize(25);
            int sigleCountPadding = 0;
            // Separators get no background and no margin
            if (code.charAt(i) != '.' && code.charAt(i) != ',') {
                textView.setBackgroundResource(R.drawable.bg_number_invite);
                sigleCountPadding = (int) getResources().getDimension(R.dimen.sign_count_padding);

            }
            textView.setGravity(Gravity.CENTER);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(sigleCountPadding, sigleCountPadding, sigleCountPadding, sigleCountPadding);
            // A separator sits at the bottom of the row, like a decimal point, rather than in line
            // with the boxed characters.
            if (code.charAt(i) == '.' || code.charAt(i) == ',') {
                params.gravity = Gravity.BOTTOM;
            }
            textView.setLayoutParams(params);
            layoutInviteCode.addView(textView);
        }

    }
}
