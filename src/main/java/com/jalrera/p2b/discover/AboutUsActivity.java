/*
 * Shows the about screen: the version label comes from the package manager, and a menu of rows is
 * built from a server response. onStartActivity sends one GET tagged 1 through mClient, which
 * initialise must already have created and wired to this activity as its listener.
 * onHttpClientSuccess then checks the response, walks its data groups and inflates one clickable
 * row per entry into mLayoutMenuContent, with dividers between rows and between groups. A row's
 * click opens a browser view, a call confirmation, WeiXinActivity, a clipboard copy or the store
 * listing, chosen by the entry's url and valueType fields.
 */
package com.jalrera.p2b.discover;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalrera.p2b.R;
import com.jalrera.p2b.more.WeiXinActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends IActivity implements OnClickListener, OnHttpClientListener {
    // ui
    private AQuery query;
    /**
     * Receives every inflated row and divider; it is only appended to, so each successful response
     * adds rows after any already present.
     */
    private LinearLayout mLayoutMenuContent;
    private String operationUrl;
    private String certificateUrl;
    /**
     * Sends the about-us request and reports back through this activity's OnHttpClientListener
     * methods.
     */
    private HttpManager mClient;

    @Override
    public int setContentViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initialise() {
        TitleBarFactory.createBlueTitleBar(this, "关于我们");
        Intent mIntent = getIntent();
        operationUrl = mIntent.getStringExtra("operationUrl");
        certificateUrl = mIntent.getStringExtra("certificateUrl");
        query = new AQuery(this);
        // Created here because onStartActivity uses it; the listener is set before any request so
        // the success callback reaches this activity.
        mClient = new HttpManager(getApplicationContext());
        mClient.setListener(this);
    }

    @Override
    public void findViewsById() {
        mLayoutMenuContent = (LinearLayout) findViewById(R.id.layout_menu_content);
    }

    @Override
    public void setViewsValue() {
        PackageManager manager;
        try {
            manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // A versionName of 2.1.0 is shown as V2.1.0; a failed lookup only prints the trace and
            // leaves the label unchanged.
            query.id(R.id.tv_version).text("V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setViewsOnListener() {

    }

    @Override
    public void onStartActivity() {
        // Tag 1 identifies this request in onHttpClientSuccess, which handles only that tag.
        mClient.doGet(ApiUrls.aboutUsUrl(), 1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHttpClientStart(String url, Object object) {
    }

    @Override
    public void onHttpClientTimeOut(String url, Object object) {

    }

    @Override
    public void onHttpClient404(String url, Object object) {

    }

    @Override
    public void onHttpClientSuccess(String url, Object object, String result) {
        // AppUtils decides whether the response is usable; a false result stops here and no rows
        // are built.
        Boolean ret = AppUtils.handleApiResponse(getApplicationContext(), result);
        if (!ret)
            return;
        // The tag is cast back to Integer, so every request sent through mClient must carry an
        // Integer tag.
        if ((Integer) object == 1) {
            try {
                LayoutInflater inflater = LayoutInflater.from(this);
                JSONObject jsonResult = new JSONObject(result);
                // getJSONArray throws JSONException when data or a group is missing or not an
                // array; the catch below then stops building and any rows already added stay in
                // place.
                JSONArray jsonData = jsonResult.getJSONArray("data");
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject jsonType = jsonData.optJSONObject(i);
                    JSONArray jsonGroup = jsonType.getJSONArray("group");
                    for (int j = 0; j < jsonGroup.length(); j++) {
                        // Final so that the click listener created below can read this entry when
                        // the row is tapped.
                        final JSONObject item = jsonGroup.optJSONObject(j);
                        View dView = inflater.inflate(R.layout.about_us_item_layout, null);
                        // Each row is full width with a fixed height taken from the
                        // abouts_us_menu_height dimension.
                        RelativeLayout.LayoutParams dParam = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.abouts_us_menu_height));
                        TextView mTvMenuName = (TextView) dView.findViewById(R.id.tv_menu_name);
                        TextView mTvMenuOption = (TextView) dView.findViewById(R.id.tv_menu_option);
                        ImageView mIvMenuArrow = (ImageView) dView.findViewById(R.id.iv_menu_arrow);
                        String strName = "";
                        String strValue = "";
                        // The server key is spelled lable; a missing or null label leaves the
                        // layout's default text in place.
                        if (item.isNull("lable") == false) {
                            strName = item.optString("lable");
                            mTvMenuName.setText(strName);
                        }
                        // An entry with a value shows it as text and hides the arrow; an entry
                        // without one shows the arrow instead.
                        if (item.isNull("value") == false) {
                            strValue = item.optString("value");
                            mTvMenuOption.setText(strValue);
                            mIvMenuArrow.setVisibility(View.GONE);
                        } else {
                            mIvMenuArrow.setVisibility(View.VISIBLE);
                        }
                        dView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // url takes precedence over valueType: an entry carrying both
                                // opens the browser view with the url in the URL extra.
                                if (item.isNull("url") == false) {
                                    Intent intent = new Intent(AboutUsActivity.this, MBrowserview.class);
                                    intent.putExtra("URL", item.optString("url"));
                                    startActivity(intent);
                                } else if (item.isNull("valueType") == false) {
                                    String fValueType = item.optString("valueType");
                                    String fValue = item.optString("value");
                                    if ("tel".equals(fValueType)) {
                                        // The label becomes the dialog title and the value the
                                        // number to call.
                                        dialPhone(item.optString("lable"), item.optString("value"));
                                    } else if ("weixin".equals(fValueType)) {
                                        // weixin and topic take the same path, passing the value
                                        // as the NAME extra.
                                        startActivity(new Intent(AboutUsActivity.this, WeiXinActivity.class).putExtra("NAME", fValue));
                                    } else if ("topic".equals(fValueType)) {
                                        startActivity(new Intent(AboutUsActivity.this, WeiXinActivity.class).putExtra("NAME", fValue));
                                    } else if ("email".equals(fValueType)) {
                                        // Copies the value to the system clipboard and confirms
                                        // with a short toast.
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(AboutUsActivity.this.CLIPBOARD_SERVICE);
                                        clipboard.setText(fValue);
                                        ToastUtil.showShortToast(AboutUsActivity.this, "邮箱地址已复制到粘贴板");
                                    } else if ("store".equals(fValueType)) {
                                        try {
                                            // Opens this app's own listing through a market URI
                                            // with NEW_TASK added; any failure, such as no app
                                            // able to handle that URI, is ignored.
                                            Uri uri = Uri.parse("market://details?id="+ getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                        mLayoutMenuContent.addView(dView, dParam);

                        // A thin divider follows every row, including the last row of a group.
                        View dViewLine = new View(this);
                        ViewGroup.LayoutParams dParamLine = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.abouts_us_divider_thin));
                        mLayoutMenuContent.addView(dViewLine, dParamLine);
                    }
                    // Between groups, but not after the last one, a thick divider then a thin one
                    // are added; groups of 2 and 1 rows give row, thin, row, thin, thick, thin,
                    // row, thin.
                    if (i < jsonData.length() - 1) {
                        View dViewLine = new View(this);
                        ViewGroup.LayoutParams dParamLine = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.abouts_us_divider_thick));
                        mLayoutMenuContent.addView(dViewLine, dParamLine);

                        View dViewLine2 = new View(this);
                        ViewGroup.LayoutParams dParamLine2 = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.abouts_us_divider_thin));
                        mLayoutMenuContent.addView(dViewLine2, dParamLine2);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHttpclientExeception(String url, Object object) {

    }

    @Override
    public void onNoNetwork(String url, Object object) {

    }

    @Override
    public void onError(String url, Object object) {

    }

    @Override
    public void onResult(String url, Object object) {

    }

    /**
     * Asks for confirmation before calling the number. On confirm, API 23 and later request
     * CALL_PHONE at runtime and place the call only when it is granted, while earlier versions
     * start the call directly.
     */
    private void dialPhone(final String title, final String phone) {
        ConfirmDialog dialog = ConfirmDialog.create(this);
        dialog.setTitle(title);
        dialog.setMessage(phone);
        dialog.setCancelText("取消");
        dialog.setConfirmText("呼叫");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override public void onConfirm() {
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        RxPermissions rxPermissions = new RxPermissions(AboutUsActivity.this);
                        // requestEach emits one Permission result per requested permission, and
                        // only CALL_PHONE is requested here.
                        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                            .subscribe(new Consumer<Permission>() {
                                @Override public void accept(Permission permission) throws Exception {
                                    onPermissionResult(permission);
                                }

                                public void onPermissionResult(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        // Checks the permission again right before ACTION_CALL and
                                        // returns without calling if it is not held.
                                        if (ActivityCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(intent);
                                    } else if (permission.shouldShowRequestPermissionRationale) {

                                    }
                                }
                            });
                    } else {
                        // Below API 23 runtime requests do not exist, so the call starts without
                        // asking.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                } catch (SecurityException e) {
                    // A SecurityException from starting the call is only printed, and the dialog
                    // closes with no call made.
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
