/*
 * Drives the app's home screen: a banner, a menu grid, one or two product cards, a transaction
 * ticker, a notice bar, the sign-in state, an advertisement popup, a floating banner and an update
 * dialog. The first data comes as a JSON string in the "BEAN" intent extra. It is parsed into a
 * Home bean and then bound to the views. onResume and pull-to-refresh send requests through
 * HttpManager, and replies come back to onHttpClientSuccess, which dispatches on the integer
 * request tag, rebuilds mHome and binds again. mHome is shared by binding and click routing, so
 * what a card shows and where a tap on it leads always come from the same data. Advertisement
 * images are fetched on an AsyncTask with a separate Apache HttpClient.
 */
package com.jalrera.p2b.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.bean.Banner;
import com.synero.tools.net.FileDownloader;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.BannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.umeng.message.PushAgent;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Home;
import com.jalrera.p2b.bean.NavItem;
import com.jalrera.p2b.my.SignActivity2;
import com.jalrera.p2b.project.RegularDetailActivityNew;
import com.jalrera.p2b.project.TreasureDetailActivity;
import com.jalrera.p2b.tools.MenuGridController;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.FloatWindowHelper;
import com.jalrera.p2b.tools.UserSession;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.view.MBrowserview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, HttpManager callbacks and the refresh layout's
 * refresh and load-more events, so each handler below tells its sources apart by view id or by
 * request tag.
 */
public class HomeActivity extends IActivity implements View.OnClickListener,OnHttpClientListener,CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener{
    private static final String TAG = "FloatWindowTest";
    private BannerView banner;
    private MenuGridController tools;
    private AQuery aq;
    private SimpleAdapter adapter;
    private List<HashMap<String, Object>> mListMap;
    private Button mButton;
    private TextView mNoticeTitle;
    /**
     * Request tags passed to mClient.doGet and compared in onHttpClientSuccess to route each
     * reply; USERINFO, HOME and SIGN are the ones issued here.
     */
    private final int USERINFO = 1;
    private final int HOME = 2;
    private final int PROJECT = 3;
    private final int UPDATE= 4;
    private final int SIGN = 5;
    private Dialog mDialog;
    private ProgressBar mPb;
    private Button mBtnUpdate;
    private GridView mGridView;
    private HttpManager mClient;
    private Home mHome;
    /**
     * Read once from preferences in initialise and built into every home URL, in both
     * requestHomeData and onResume.
     */
    private String mDeviceToken;
    LinearLayout mFloatLayout;
    ImageView mFloatView;
    private RelativeLayout mMainLayout;
    //定义浮动窗口布局
    WindowManager.LayoutParams wmParams;  //窗口管理LayoutParams
    WindowManager mWindowManager;        //窗口管理类
    /**
     * Window position captured at the start of a touch gesture; ACTION_UP compares against it to
     * tell a tap from a drag.
     */
    int oldOffsetX;
    int oldOffsetY;
    /**
     * 0 means the next touch event should snapshot the position into oldOffsetX/Y; a drag sets it
     * to 1 so later events in the same gesture keep the original snapshot.
     */
    int tag=0;
    /**
     * Last dragged window position, reused when showFloatWindow runs again; the starting values
     * match the first-show defaults of 260 and 840.
     */
    int slastX=260;
    int slastY=840;
    /**
     * Holds the latest advertisement's picture URL and link; AdImageTask and the ad click listener
     * both read it when they run, not when they were created.
     */
    private Advertisement mAd;
    private Dialog mAdDialog;
    /**
     * Apache client used only by AdImageTask to download the ad picture; the home API calls go
     * through mClient instead.
     */
    private HttpClient mDefaultClient;
    private ClassicRefreshView mFooter;
    private CanRefreshLayout mRefresh;
    /**
     * Cleared after the first update dialog, so an "update":"yes" reply shows the dialog at most
     * once per activity instance.
     */
    private boolean firstLoad = true;
    /**
     * Link of the current notice, filled from a HOME reply and opened when the notice bar is
     * tapped.
     */
    private String notice_url = "";
    /**
     * Set once the user opens or closes the notice, so later HOME replies keep the notice bar
     * hidden instead of showing it again.
     */
    private boolean isRead = false;
    private LinearLayout mSafeLayout;
    /**
     * Gates the entry/exit animation so only the first showFloatWindow call sets it.
     */
    Boolean first =true;
    /**
     * Gates the default 260/840 position; later showFloatWindow calls place the window at
     * slastX/slastY instead.
     */
    Boolean isfirst = true;

    @Override
    public int setContentViewId() {
        return R.layout.activity_home;
    }

    /**
     * Sets up the adapter, parses the launch data, sizes the banner area and creates mClient.
     * Everything after the adapter depends on a non-empty "BEAN" extra.
     */
    @Override
    public void initialise() {
        // Must be created before loadAdvertisement below, because that starts AdImageTask, and the
        // task executes its request on mDefaultClient.
        mDefaultClient = createHttpClient();
        PushAgent.getInstance(this).onAppStart();
        mDeviceToken = UserPreferences.getInstance(getApplicationContext()).getStringValue("device_token");
        aq = new AQuery(this);
        mListMap = new ArrayList<HashMap<String, Object>>();
        // Each row of mListMap binds its "IMAGE" and "TEXT" keys to the image and text views of
        // the grid cell layout.
        adapter = new SimpleAdapter(this, mListMap, R.layout.simple_gridview_style, new String[] {
                "IMAGE", "TEXT" }, new int[] { R.id.simple_grid_image,
                R.id.simple_grid_text });
        String bean = getIntent().getStringExtra("BEAN");
        // When the extra is an empty string, this whole block is skipped and mClient stays null,
        // so requestHomeData and the onResume refresh do nothing for the life of this activity.
        if (!bean.equals("")) {
            try {
                // The ad is loaded before the bean is built. An exception in either step is
                // printed and leaves mHome null, so no banner is created and bindHomeViews draws
                // nothing.
                JSONObject jsonObject = UserSession.parseDataObject(bean);
                loadAdvertisement(jsonObject);
                mHome = Home.JSONObjectToBean(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.dotbannerlayout);
            ViewGroup.LayoutParams rl_params = rl.getLayoutParams();
            rl_params.width = getWindowManager().getDefaultDisplay().getWidth();
            // Gives the banner a 2:1 aspect ratio from the screen width; for example, a width of
            // 1080 px gives a height of 540 px.
            rl_params.height = rl_params.width / 2;
            rl.setLayoutParams(rl_params);

            if (mHome != null) {
                // Builds the banner from the bean's banner list, with UserSession.bannerDir passed
                // as the image directory and a default drawable as the fallback; taps open
                // MBrowserview.
                banner = BannerView.createWithDefaultImage(this, Banner.jsonArrayToBanner(mHome.getmBannerList(),UserSession.bannerDir),UserSession.bannerDir, R.drawable.icon_default);
                banner.setTargetActivity(MBrowserview.class);
            }

            isExit(true);
            mClient = new HttpManager(this);
            mClient.setListener(this);
            // User details are fetched only with a login; the reply refreshes the stored login
            // user and the unread-message count.
            if(UserSession.isLoggedIn()){
                mClient.doGet(ApiUrls.userDetailUrl(), USERINFO);
            }
        }
    }

    /**
     * Sends the same HOME request as onResume; it is a no-op when initialise never created
     * mClient.
     */
    private void requestHomeData() {
        if(mClient!=null){
            mClient.doGet(ApiUrls.homeUrl(mDeviceToken), HOME);
        }
    }

    @Override
    public void findViewsById() {
        mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
        mFooter = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);
        mGridView = (GridView) findViewById(R.id.list);
        mButton = (Button) findViewById(R.id.button);
        mMainLayout = (RelativeLayout)findViewById(R.id.main_layout);
    }

    /**
     * Reads the optional "advertisement" object from a home payload, stores its picture URL and
     * link in mAd, and starts a new download task. Payloads without it leave mAd and any existing
     * dialog unchanged.
     */
    private void loadAdvertisement(JSONObject jsonObject) {
        JSONObject ad = jsonObject
                .optJSONObject("advertisement");
        if (ad != null) {
            String pictureUrl = ad.optString("pictureUrl");
            String link = ad.optString("link");
            mAd = new Advertisement(pictureUrl, link);
            new AdImageTask().execute();
        }
    }

    /**
     * Fills the menu grid, the two product cards, the tag row and the transaction ticker from
     * mHome. It has three layouts: a featured project, a "maps" item with the second card hidden,
     * or two entries from the product list. Any exception is printed, and the views keep whatever
     * was bound before.
     */
    private void bindHomeViews(){
        try {
            if(mHome!=null){
                List<NavItem> list = NavItem.fromJsonArray(mHome.getmMenuList());
                // tools is created in setViewsValue just before the first call here; an earlier
                // call would throw and be caught below.
                tools.updateItems(list);

                // Featured-project layout: the first card shows the project and the second card
                // shows productList[0]. onClick uses the same pairing.
                if(null!=mHome.getProject()){
                    aq.id(R.id.view_treasure_2).visibility(View.VISIBLE);
                    aq.id(R.id.layout_treasure).visibility(View.VISIBLE);
                    JSONObject p = mHome.getProject();
                    aq.id(R.id.bond_name).text(Html.fromHtml(UserSession.identity(p.optString("title"))));
                    // The rate is shown as the raw double text (8.5 shows as "8.5"), unlike the
                    // formatted rate on the second card.
                    aq.id(R.id.annualized).text(p.optDouble("annualized") + "");
                    aq.id(R.id.home_text_1).text(p.optString("month"));
                    aq.id(R.id.home_text_2).text(p.optString("promptAmount"));
                    aq.id(R.id.tv_project_type).text("项目期限");
                    // optDouble returns NaN when the key is missing, and NaN > 0 is false, so a
                    // missing bonus rate hides the plus views just as 0 does.
                    double plus = p.optDouble("increaseAnnualized");
                    if (plus > 0) {
                        aq.id(R.id.tv_plus).visibility(View.VISIBLE);
                        aq.id(R.id.plus_rate).text(plus + "");
                        aq.id(R.id.plus_rate).visibility(View.VISIBLE);
                    }else{
                        aq.id(R.id.tv_plus).visibility(View.GONE);
                        aq.id(R.id.plus_rate).visibility(View.GONE);
                    }
                    JSONArray arr = p.optJSONArray("messageList");
                    if(arr != null&&arr.length()>0){
                        aq.id(R.id.newUser2).visibility(View.VISIBLE);

                        LinearLayout tagGroup = (LinearLayout)findViewById(R.id.newUser2);
                        // Clears the tags from the previous bind, since this runs again on every
                        // HOME reply and would otherwise add duplicate tags.
                        tagGroup.removeAllViews();
                        LayoutInflater inflater = LayoutInflater.from(this);
                        for(int i =0 ;i < arr.length(); i++){
                            String tag_str = arr.optString(i);
                            TextView tag = (TextView) inflater.inflate(R.layout.tag_layout, null);
                            tag.setText(tag_str);
                            tag.setTextColor(getResources().getColor(R.color.default_red2));
                            tag.setBackgroundResource(R.drawable.project_issue_background);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.default_margin_left), 0, 0, 0);
                            tag.setLayoutParams(lp);

                            tag.setVisibility(View.VISIBLE);

                            tagGroup.addView(tag);
                        }
                    }else{
                        aq.id(R.id.newUser2).visibility(View.GONE);
                    }
                    // Assumes the product list exists with at least one entry; otherwise the
                    // exception skips the second card and the transaction section below.
                    p = mHome.getProductList().optJSONObject(0);
                    aq.id(R.id.second_project_name).text(Html.fromHtml(UserSession.identity(p.optString("title"))));
                    aq.id(R.id.annualized_second).text(UserSession.formatPercentOneDecimal(p.optDouble("annualized")));
                    aq.id(R.id.home_text_1_second).text(p.optString("month"));
                    aq.id(R.id.home_text_2_second).text(p.optString("promptAmount"));
                }else if(null != mHome.getMaps()){

                    aq.id(R.id.view_treasure_2).visibility(View.GONE);
                    aq.id(R.id.layout_treasure).visibility(View.GONE);
                    JSONObject p = mHome.getMaps();
                    aq.id(R.id.bond_name).text(Html.fromHtml(UserSession.identity(p.optString("title"))));
                    aq.id(R.id.annualized).text(p.optDouble("annualized") + "");
                    aq.id(R.id.home_text_1).text(p.optString("month"));
                    aq.id(R.id.home_text_2).text(p.optString("promptAmount"));
                    aq.id(R.id.tv_project_type).text("项目期限");
                    double plus = p.optDouble("increaseAnnualized");
                    if(plus>0){
                        aq.id(R.id.tv_plus).visibility(View.VISIBLE);
                        aq.id(R.id.plus_rate).text(plus + "");
                        aq.id(R.id.plus_rate).visibility(View.VISIBLE);
                        aq.id(R.id.tv_rate_perfix).visibility(View.VISIBLE);
                    }else{
                        aq.id(R.id.tv_plus).visibility(View.GONE);
                        aq.id(R.id.plus_rate).visibility(View.GONE);
                        aq.id(R.id.tv_rate_perfix).visibility(View.GONE);
                    }
                    JSONArray arr = p.optJSONArray("messageList");
                    if(arr != null&&arr.length()>0){
                        aq.id(R.id.newUser2).visibility(View.VISIBLE);
                        LinearLayout tagGroup = (LinearLayout)findViewById(R.id.newUser2);
                        tagGroup.removeAllViews();
                        LayoutInflater inflater = LayoutInflater.from(this);
                        for(int i =0 ;i < arr.length(); i++){
                            String tag_str = arr.optString(i);
                            TextView tag = (TextView) inflater.inflate(R.layout.tag_layout, null);
                            tag.setText(tag_str);
                            // The first tag gets a different background from the rest, so with
                            // tags [a, b, c] only a gets the first style.
                            if(i==0){
                                tag.setBackgroundResource(R.drawable.bg_menu_frame_new);
                            }else{
                                tag.setBackgroundResource(R.drawable.bg_menu_frame_orange_solid);
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.default_margin_left), 0, 0, 0);
                            tag.setLayoutParams(lp);

                            tag.setVisibility(View.VISIBLE);

                            tagGroup.addView(tag);
                        }
                    }else{
                        aq.id(R.id.newUser2).visibility(View.GONE);
                    }
                } else{

                    aq.id(R.id.view_treasure_2).visibility(View.VISIBLE);
                    aq.id(R.id.layout_treasure).visibility(View.VISIBLE);
                    JSONArray arr = mHome.getProductList();
                    // With fewer than two entries, nothing in the cards is rewritten, so they keep
                    // the text from the previous bind.
                    if(arr!=null&&arr.length()>1){
                        aq.id(R.id.tv_plus).visibility(View.GONE);
                        aq.id(R.id.plus_rate).visibility(View.GONE);
                        JSONObject p1 = arr.optJSONObject(0);
                        JSONObject p2 = arr.optJSONObject(1);
                        aq.id(R.id.bond_name).text(Html.fromHtml(UserSession.identity(p1.optString("title"))));
                        aq.id(R.id.annualized).text(UserSession.formatPercentOneDecimal(p1.optDouble("annualized")));
                        aq.id(R.id.home_text_1).text(p1.optString("month"));
                        aq.id(R.id.home_text_2).text(p1.optString("promptAmount"));
                        // The period label differs from the other layouts ("lock period" instead
                        // of "project term").
                        aq.id(R.id.tv_project_type).text("锁定期限");


                        aq.id(R.id.second_project_name).text(Html.fromHtml(UserSession.identity(p2.optString("title"))));
                        aq.id(R.id.annualized_second).text(UserSession.formatPercentOneDecimal(p2.optDouble("annualized")));
                        aq.id(R.id.home_text_1_second).text(p2.optString("month"));
                        aq.id(R.id.home_text_2_second).text(p2.optString("promptAmount"));
                    }

                }
                // Runs for all three layouts, after the card section.
                aq.id(R.id.tv_transactionAmount).text(mHome.getTransactionAmount());
                JSONArray arr = mHome.getTransactionList();
                if(null != arr && arr.length()>0){
                    // JSONArray.optString returns "" for an index that is out of range, so a
                    // one-item list fills the first slot and blanks the other two.
                    aq.id(R.id.tv_transaction1).text(arr.optString(0));
                    aq.id(R.id.tv_transaction2).text(arr.optString(1));
                    aq.id(R.id.tv_transaction3).text(arr.optString(2));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh header uses a dimension resource for its height and load-more is turned off, so
     * only pull-to-refresh reaches onRefresh.
     */
    @Override
    public void setViewsValue() {

        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
        mRefresh.setLoadMoreEnabled(false);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);

        mGridView.setAdapter(adapter);
        // The grid controller must exist before bindHomeViews, which calls tools.updateItems.
        tools = new MenuGridController(this, mGridView, 2);

        bindHomeViews();
    }
    @Override
    public void setViewsOnListener() {
        // Only the button, the sign layout and the second product card are wired here; the notice
        // bar gets its listener when a HOME reply shows it.
        mButton.setOnClickListener(this);
        aq.id(R.id.layout_sign).clicked(this);
        aq.id(R.id.layout_treasure).clicked(this);
    }

    @Override
    public void onStartActivity() {
    }
    /**
     * 显示可拖动的悬浮红包窗口
     */
    private void showFloatWindow() {
        //浮动窗口按钮
        wmParams = new WindowManager.LayoutParams();
        // Adds a draggable overlay window that can be tapped. Each call builds new LayoutParams
        // and adds a new view to the window manager. The first call also sets the animation style.
        if(first){
            wmParams.windowAnimations = R.style.mydialog;//设置进入退出动画效果
            first=false;

        }
        Context context = getApplication();
        mWindowManager = (WindowManager)getWindowManager();
        //设置window type
        wmParams.type=2002;
        // The second assignment replaces the first, so the type in effect is TYPE_PHONE.
        wmParams.type= WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format=1;
        wmParams.flags=8;

        wmParams.gravity= Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        if(isfirst){
            // Gravity is left|top, so x and y are offsets from the top-left corner of the screen
            // in pixels.
            wmParams.x=260;
            wmParams.y=840;
            isfirst=false;
        }else{
            wmParams.x=slastX;
            wmParams.y=slastY;
        }


        //设置悬浮窗口长宽数据
        wmParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = getLayoutInflater();
        LayoutInflater inflater1 =  LayoutInflater.from(context);
        // Inflated without a parent, then added straight to the window manager with wmParams. Drag
        // moves go through updateViewLayout on this same view.
        mFloatLayout = (LinearLayout)inflater.inflate(R.layout.new_hongbao, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = (ImageView)mFloatLayout.findViewById(R.id.float_id);
        //浮动窗口按钮
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            // Touch coordinates are relative to the view, and the whole window moves with the
            // finger, so each MOVE adds the finger's offset from its ACTION_DOWN point inside the
            // view.
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                // When tag is 0 the current position is taken as the gesture's start; a MOVE sets
                // tag to 1, so the start is kept until the gesture ends.
                if(tag==0){
                    oldOffsetX=wmParams.x;
                    oldOffsetY=wmParams.y;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = x;
                    downY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Example: with downX 40 and an event x of 55, the window moves 15 px right,
                    // and the new position is saved in slastX/slastY for the next showFloatWindow
                    // call.
                    wmParams.x += (int) (x - downX);
                    wmParams.y += (int) (y - downY);
                    slastX=wmParams.x;
                    slastY=wmParams.y;
                    tag=1;
                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);  //刷新显示
                }else if (action == MotionEvent.ACTION_UP) {

                    int newOffsetX=wmParams.x;
                    int newOffsetY=wmParams.y;
                    // If the position is unchanged since the snapshot, the gesture counts as a
                    // tap. The target URL is read from the original launch extra, not from the
                    // latest mHome.
                    if(oldOffsetX == newOffsetX&&oldOffsetY==newOffsetY){
                        String bean = getIntent().getStringExtra("BEAN");
                        try {
                            JSONObject jsonObject = UserSession.parseDataObject(bean);
                            String str =  Home.JSONObjectToBean(jsonObject).getHbUrl();
                            System.out.println("++++++++++"+str);
                            Intent i = new Intent(HomeActivity.this,MBrowserview.class);
                            i.putExtra("URL", str);
                            i.putExtra(IntentKeys.TYPE_KEY, -1);
                            startActivity(i);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Resets after a drag so the next gesture takes a new start snapshot;
                        // after a tap tag is still 0.
                        tag=0;
                    }

                }
                // Returning true consumes every event, so the view gets the full DOWN, MOVE and UP
                // sequence.
                return true;
            }
        });
    }
    /**
     * Routes taps by view id. Product taps pick the same item the tapped card shows in
     * bindHomeViews. The notice and sign taps open a browser or the sign flow.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==mButton.getId()){
            if(mHome!=null){
                final JSONObject project = mHome.getProject();
                if(project!=null){
                    // The project case and the maps case start the detail screen after a 100 ms
                    // delay through myHandler; the product-list case starts it at once.
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int project_id = 0;
                            project_id = project.optInt("id");
                            Intent intent1 = new Intent(HomeActivity.this, RegularDetailActivityNew.class);
                            intent1.putExtra("project_id", project_id);
                            startActivity(intent1);
                        }
                    }, 100);

                }else if(mHome.getMaps() != null){
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject maps = mHome.getMaps();
                            int project_id = 0;
                            project_id = maps.optInt("id");
                            Intent intent1 = new Intent(HomeActivity.this, RegularDetailActivityNew.class);
                            intent1.putExtra("project_id", project_id);
                            startActivity(intent1);
                        }
                    }, 100);

                }else{
                    // Product-list layout: the first card shows productList[0], so its id goes to
                    // the product detail screen.
                    JSONArray array = mHome.getProductList();
                    JSONObject p = array.optJSONObject(0);
                    int idx = p.optInt("id");
                    Intent i = new Intent(this,
                            TreasureDetailActivity.class);
                    i.putExtra("product_id", idx);
                    startActivity(i);
                }

            }
        }else if(v.getId() == R.id.layout_treasure){
            // In the featured-project layout the second card shows productList[0], so that entry's
            // id is used.
            if(mHome!=null&&mHome.getProject()!=null){
                JSONArray array = mHome.getProductList();
                JSONObject p = array.optJSONObject(0);
                int idx = p.optInt("id");
                Intent i = new Intent(this,
                        TreasureDetailActivity.class);
                i.putExtra("product_id", idx);
                startActivity(i);
            }else if (mHome != null) {
                JSONArray array = mHome.getProductList();
                JSONObject p = array == null ? null : array.optJSONObject(1);
                if (p == null) {
                    return;
                }
                int idx = p.optInt("id");
                Intent i = new Intent(this,
                        TreasureDetailActivity.class);
                i.putExtra("product_id", idx);
                startActivity(i);
            }
        }else if(v.getId() == R.id.notice_top_layout){
            // Opens the notice link, then hides the bar and sets isRead so later HOME replies do
            // not show it again.
            Intent i = new Intent(this, MBrowserview.class);
            i.putExtra("URL", notice_url);
            i.putExtra(IntentKeys.TYPE_KEY, -1);
            startActivity(i);
            aq.id(R.id.notice_top_layout).visibility(View.GONE);
            isRead = true;
        }else if(v.getId() == R.id.layout_sign){
            Intent intent = new Intent();
            if (UserSession.isLoggedIn()) {
                intent.setClass(this, SignActivity2.class);
            } else {
                intent.setClass(this, LoginActivity.class);
                // Without a login, the sign entry goes to the login screen with FROM_KEY 0 instead
                // of the sign screen.
                intent.putExtra(IntentKeys.FROM_KEY, 0);
            }
            startActivity(intent);
        }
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

    /**
     * Handles replies for every request tag. Each body must first pass
     * UserSession.handleApiResponseQuiet; after that the update check runs for any tag, and the
     * tag selects the rest. Exceptions, such as a non-Integer tag, are printed and ignored.
     */
    @Override
    public void onHttpClientSuccess(String url, Object tag, String result) {
        try{
            int idx = (Integer) tag;
            if(UserSession.handleApiResponseQuiet(this, result)){
                JSONObject obj = UserSession.parseDataObject(result);
                String update = obj.optString("update");
                // An "update" of "yes" in any reply, not only in HOME replies, triggers the
                // dialog, and firstLoad limits it to one showing.
                if(firstLoad&&update!=null&&"yes".equals(update)){
                    showUpdateDialog(obj.optString("url"),obj.optString("noticeTitle"),obj.optString("noticeHtml"));
                    firstLoad = false;
                }
                if(idx==USERINFO){
                    // The user JSON is saved first, because the unread count is then read back
                    // from the saved login user.
                    UserPreferences.getInstance(getApplicationContext()).setLoginUser(obj.toString());
                    UserSession.sendUnreadCountBroadcast(this,
                            UserPreferences.getInstance(getApplicationContext()).getLoginUser().getMessageCount());

                }else if(idx==HOME){
                    JSONObject notice = obj.optJSONObject("notice");
                    // The notice shows only when isShow is 1 and the user has not yet opened or
                    // closed it in this activity.
                    if(!isRead && notice != null && notice.optInt("isShow") ==1){
                        notice_url =  notice.optString("link");
                        aq.id(R.id.notice_top_layout).visibility(View.VISIBLE);
                        aq.id(R.id.notice_tv_content).text(Html.fromHtml(notice.optString("htmlContent")));
                        aq.id(R.id.notice_tv_content).getTextView().requestFocus();
                        aq.id(R.id.notice_iv_close).getView().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                aq.id(R.id.notice_top_layout).visibility(View.GONE);
                                isRead =true;
                            }
                        });
                        // Routes a tap on the notice bar to onClick, which opens notice_url; the
                        // close icon above only hides the bar.
                        aq.id(R.id.notice_top_layout).clicked(this);
                    }else{
                        aq.id(R.id.notice_top_layout).visibility(View.GONE);
                    }
                    // Same order as initialise: the ad first, then the bean is rebuilt and
                    // rebound, so the cards and the click routing follow the newest reply.
                    loadAdvertisement(obj);
                    mHome = Home.JSONObjectToBean(obj);
                    bindHomeViews();
                    mRefresh.a();
                    mRefresh.b();
                }else if(idx==PROJECT){
                }else if(idx==SIGN){
                    // optBoolean gives false when "ret" is missing, so a reply without it shows
                    // the not-signed-in label.
                    boolean ret = obj.optBoolean("ret");
                    if(ret){
                        aq.id(R.id.tv_sign_state).text("已签到");
                    }else{
                        aq.id(R.id.tv_sign_state).text("未签到");
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onHttpclientExeception(String url, Object tag) {
    }

    @Override
    public void onNoNetwork(String url, Object tag) {
        mRefresh.a();
        mRefresh.b();
    }

    @Override
    public void onError(String url, Object tag) {
    }

    @Override
    public void onResult(String url, Object tag) {
        mRefresh.a();
        mRefresh.b();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onPause() {
        super.onPause();
        FloatWindowHelper.hideFloatWindow();
    }
    /**
     * Each time the screen comes back it sends a new HOME request and, with a login, a sign-state
     * check; it then shows the floating banner from the mHome already held, which may be the
     * previous load's data until the reply arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //自刷新
        if(mClient!=null){
            mClient.doGet(ApiUrls.homeUrl(mDeviceToken), HOME);
            if(UserSession.isLoggedIn()){
                mClient.doGet(ApiUrls.signedCheckUrl(), SIGN);
            }else{
                // Without a login no request is sent; the label is reset directly to the plain
                // sign-in text.
                aq.id(R.id.tv_sign_state).text("签到");
            }
        }

        try {
            if(mHome!=null&&mHome.getMoveBanner()!=null){
                JSONObject hb = mHome.getMoveBanner();
                String link = hb.optString("link");
                String url = hb.optString("pictureUrl");
                String name = hb.optString("name");
                // The helper's window must be shown before floatWindowView is used; the picture
                // URL, link and name are set on it, then Glide loads the picture into its image
                // view.
                FloatWindowHelper.showFloatWindow(getApplicationContext());
                FloatWindowHelper.floatWindowView.setHbUrl(url);
                FloatWindowHelper.floatWindowView.setHbLink(link);
                FloatWindowHelper.floatWindowView.setName(name);
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade().into(FloatWindowHelper.floatWindowView.getHbView());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * The banner is stopped, pending HttpManager work is cancelled and the floating window is
     * removed, undoing what initialise and onResume set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != banner) {
            banner.stop();
        }
        if(mClient!=null){
            mClient.cancelHandler();
        }
        FloatWindowHelper.removeFloatWindow(getApplicationContext());
    }

    /**
     * Uses the external cache directory when external storage is mounted or cannot be removed, and
     * the internal cache directory otherwise. The path ends with a separator so a file name can be
     * added directly.
     */
    public String getDiskCacheDir() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir().getPath();
        } else {
            cachePath = getCacheDir().getPath();
        }
        return cachePath+File.separator;
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so its button is the only
     * control. The first tap downloads the file to the cache directory, and later taps open the
     * installer once downloadFinish is set.
     */
    private void showUpdateDialog(final String url,String noticeTitle,String noticeHtml) {
        //弹出版本更新对话框
        FloatWindowHelper.removeFloatWindow(getApplicationContext());
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        LayoutInflater li = LayoutInflater.from(this);
        View updateView = li.inflate(R.layout.new_version_layout, null);
        mNoticeTitle = (TextView)updateView.findViewById(R.id.notice_title);
        TextView msg = (TextView)updateView.findViewById(R.id.notice_html);
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        mPb = (ProgressBar)updateView.findViewById(R.id.update_progress);
        mBtnUpdate = (Button)updateView.findViewById(R.id.btn_update);
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!downloadFinish) {
                    ToastUtil.showShortToast(HomeActivity.this,"云禾开始下载");
                    FileDownloader downloader = new FileDownloader();
                    // The same path is rebuilt in the else branch, so both branches open the file
                    // the download wrote.
                    final String savePath = getDiskCacheDir()+"yunhe.apk";
                    downloader.setUrl(url);
                    downloader.setSavePath(savePath);
                    downloader.setListener(new FileDownloader.DownloadListener() {
                        @Override
                        public void onProgress(float all, float done) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            // Progress percent as an integer; for example, 512 of 2048 bytes gives
                            // (512/2048)*100 = 25.
                            msg.arg1 = (int) ((done / all) * 100);
                            myHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFinished() {
                            // Set before the installer opens, so a later tap on the re-enabled
                            // button skips downloading and opens the installer again.
                            downloadFinish = true;
                            Message msg = Message.obtain();
                            msg.what = 1;
                            myHandler.sendMessage(msg);
                            Uri uri = Uri.fromFile(new File(savePath));
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            HomeActivity.this.startActivity(intent);
                        }
                    });
                    downloader.start2();
                    mPb.setVisibility(View.VISIBLE);
                    // The button stays disabled until message 1 re-enables it with the install
                    // label.
                    mBtnUpdate.setEnabled(false);
                } else {
                    final String savePath = getDiskCacheDir()+"yunhe.apk";
                    Uri uri = Uri.fromFile(new File(savePath));
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    HomeActivity.this.startActivity(intent);
                }
            }
        });

        mNoticeTitle.setText(noticeTitle);
        msg.setText(Html.fromHtml(noticeHtml));
        mDialog.setContentView(updateView);
        mDialog.show();
    }
    /**
     * Shared between the button listener and the download callback; it is never reset, so a
     * finished download is reused for the rest of the activity's life.
     */
    private boolean downloadFinish = false;
    /**
     * Created on the main thread at field initialisation, so progress and finish messages update
     * the dialog views on that thread: what 0 carries the percent in arg1, and what 1 switches the
     * button to install.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (mPb != null) mPb.setProgress(msg.arg1);
            } else if (msg.what == 1) {
                if (mBtnUpdate != null) {
                    mBtnUpdate.setEnabled(true);
                    mBtnUpdate.setText("安装");
                }
            }
        }
    };
    public Handler handler = new Handler();

    /**
     * Pull-to-refresh reuses the HOME request, and the reply is handled in onHttpClientSuccess
     * like the onResume refresh.
     */
    @Override
    public void onRefresh() {
        requestHomeData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Downloads the ad picture in the background and passes the bitmap through publishProgress, so
     * showAdBitmap runs on the UI thread; the task's result is always null.
     */
    private class AdImageTask extends AsyncTask<Void, Bitmap, Object> {

        protected Object downloadAdBitmap(Void... params) {

            // Reads mAd when the task runs, so a newer loadAdvertisement call before then changes
            // which picture is fetched.
            HttpGet request = new HttpGet(mAd.pictureUrl);
            HttpResponse response = null;
            try {

                response = mDefaultClient.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel instead of the default 4, so it halves the
                    // bitmap's memory and drops alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // Only a 200 response is decoded; any other status publishes nothing, so no
                    // dialog appears. A stream that cannot be decoded publishes null, which
                    // showAdBitmap ignores.
                    publishProgress(BitmapFactory.decodeStream(response.getEntity()
                            .getContent(), null, options));
                }
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                // Consumes the entity even on failure, so the connection goes back to the
                // thread-safe connection manager for reuse.
                if (response != null && response.getEntity() != null) {
                    try {
                        response.getEntity().consumeContent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Wraps the bitmap and shows the ad dialog. The dialog is built once; later calls only
         * show it again, with the picture and listeners from the first build.
         */
        protected void showAdBitmap(Bitmap... bitmap) {
            try {
                Bitmap b = bitmap[0];
                if (b == null) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
                if (mAdDialog == null) {

                    mAdDialog = new Dialog(HomeActivity.this, R.style.dialog);
                    LayoutInflater li = LayoutInflater.from(HomeActivity.this);
                    View adView = li.inflate(R.layout.home_ad_layout, null);
                    ImageView imgAdView = (ImageView) adView.findViewById(R.id.iv_ad);
                    imgAdView.setBackgroundDrawable(drawable);
                    imgAdView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Empty links and the literal text "null" leave the dialog open and do
                            // nothing.
                            if (mAd.link == null || mAd.link.equals("")
                                    || mAd.link.equals("null")) {
                                return;
                            }
                            // A link with the app's custom scheme prefix becomes a broadcast with
                            // an integer KEY; any other link opens in MBrowserview.
                            if(mAd.link.contains( "jalrera://")){
                                if(mAd.link.contains("key=")){
                                    // Takes the text after "key=" up to the next '&'; for example
                                    // "...?key=12&x=3" gives "12", which is parsed to 12.
                                    String key = mAd.link.substring(mAd.link.indexOf("key=") + 4);
                                    if (key.indexOf("&") != -1)
                                        key = key.substring(0, key.indexOf("&"));
                                    int idx = Integer.parseInt(key);
                                    Intent i = new Intent("com.jalrera.p2b.url");
                                    i.putExtra("KEY", idx);
                                    sendBroadcast(i);
                                }
                            }else{
                                Intent i = new Intent(HomeActivity.this, MBrowserview.class);
                                i.putExtra("URL", mAd.link);
                                startActivity(i);
                            }
                            // The dialog closes only after a routed click; an ignored empty link
                            // keeps it open.
                            mAdDialog.dismiss();
                        }
                    });
                    ImageButton btnClose = (ImageButton) adView
                            .findViewById(R.id.ib_close_ad);
                    btnClose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mAdDialog.dismiss();
                        }
                    });
                    // Outside touches do not close the ad, so the close button or a routed image
                    // tap dismisses it.
                    mAdDialog.setCanceledOnTouchOutside(false);
                    mAdDialog.setContentView(adView);

                }
                mAdDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {

            // The download runs on the AsyncTask worker thread, off the main thread.
            return downloadAdBitmap(params);
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {

            // Runs on the UI thread with the bitmap passed to publishProgress.
            showAdBitmap(values);
        }
    }
    /**
     * Value holder built from the "advertisement" JSON object; both fields may be empty strings
     * when the keys are missing, because optString defaults to "".
     */
    private class Advertisement{

        private String pictureUrl;
        private String link;

        public Advertisement(String pictureUrl,String link){
            this.pictureUrl = pictureUrl;
            this.link = link;
        }
    }
    /**
     * Builds an HTTP/1.1 client with plain and TLS schemes on ports 80 and 443. A thread-safe
     * connection manager backs it because requests run on AsyncTask worker threads.
     */
    private HttpClient createHttpClient()
    {
        BasicHttpParams params = new BasicHttpParams();

        // Register standard protocols.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        // Expect-continue makes a request body wait for the server's 100 reply; a GET like the ad
        // download has no body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager manager =
                new ThreadSafeClientConnManager(params, schemeRegistry);
        HttpClient client = new DefaultHttpClient(manager, params);
        // Both the connect timeout and the read timeout are 3000 ms, so a slow ad server throws
        // IOException, which is printed, and no ad is shown.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,3000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,3000);
        return client;
    }
}
