/*
 * Displays the user's real name and identity card number from the User passed as the "BEAN" extra.
 * The avatar is loaded from its URL or, failing that, taken from a cached tmp.png. Each time the
 * screen resumes, it requests an account URL with the session token, and onHttpClientSuccess keeps
 * relaseUrl only when the reply code is 1. The change button opens that URL in MBrowserview with
 * type 0 and does nothing until a URL has arrived.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import org.json.JSONObject;

public class PersonalInfoActivity extends IActivity implements
        View.OnClickListener, OnHttpClientListener {
    private AQuery aq;
    private HttpManager mClient;
    private User mUser;
    private ImageView mUserHead;
    private String relaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_personal_info_layout;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "身份信息");
        mClient = new HttpManager(this);
        mClient.setListener(this);
        aq = new AQuery(this);
        Intent intent = getIntent();
        // setViewsValue reads this object, so callers must supply the "BEAN" extra.
        mUser = (User)intent.getSerializableExtra("BEAN");
    }

    @Override
    public void findViewsById() {
        mUserHead = (ImageView)findViewById(R.id.user_head);

    }

    @Override
    public void setViewsValue() {
        // Relies on mUser from initialise and on mUserHead from findViewsById being set before
        // this runs.
        aq.id(R.id.user_name).text(mUser.getTrueName());
        aq.id(R.id.user_id).text(mUser.getIdentityCard());
        // The literal string "null" counts as no avatar, just as null or an empty string do.
        if(mUser.getAvatar() != null && !mUser.getAvatar().equals("null") && !mUser.getAvatar().equals("")){
            ImageLoaderTools.getInstance(this, AppUtils.imageDir).ImageLoader(
                    mUser.getAvatar(), mUserHead);
        }else{
            // Fallback: a cached tmp.png in the app image directory. If it cannot be decoded, the
            // view is left unchanged.
            Bitmap bm = BitmapUtils.decodeFile(AppUtils.imageDir+"tmp.png");
            if(bm != null){
                mUserHead.setImageBitmap(bm);
            }
        }
    }

    @Override
    public void setViewsOnListener() {
        aq.id(R.id.change_button).clicked(this);

    }

    @Override
    public void onStartActivity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume refreshes relaseUrl whenever the user returns, for example after the
        // browser screen closes.
        mClient.doGet(
                "https://app.service.example/account/getAccountUrl?token="
                        + UserSession.token, 1);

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
    public void onHttpClientSuccess(String url, Object tag, String content) {
        try {
            if((Integer)tag == 1){
                // Any other code leaves relaseUrl at its previous value, and parse errors are
                // silently ignored.
                int code = AppUtils.parseCode(content);
                if(code == 1){
                    JSONObject jsonObject = AppUtils.parseDataObject(content);
                    relaseUrl = jsonObject.optString("relaseUrl");
                }
            }
        } catch (Exception e) {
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
    public void onClick(View v) {
        if (v.getId() == R.id.change_button) {
            // Null until the first successful reply, so taps before then are dropped.
            if(relaseUrl == null){
                return;
            }
            Intent intent = new Intent(this, MBrowserview.class);
            intent.putExtra("URL", relaseUrl);
            intent.putExtra(AppConstants.TYPE_KEY, 0);
            startActivity(intent);
        }
    }

}
