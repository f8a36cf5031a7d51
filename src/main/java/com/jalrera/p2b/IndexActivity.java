/*
 * Hosts the four-tab main screen on top of ITabIndexActivity, supplied through four parallel
 * arrays (titles, layout ids, activity classes) where index i names the same tab everywhere: 0
 * home, 1 project, 2 discover, 3 my. initialise registers a receiver for tab-switch and
 * badge-count broadcasts and requests the tab icon images. That response gives each tab button a
 * StateListDrawable built from normal and pressed image paths. Taps pass through onClickTabHost,
 * which sends a logged-out user to LoginActivity instead of opening the my tab. After any switch,
 * the selected tab's layout is shown pressed and ignores clicks.
 */
package com.jalrera.p2b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.synero.tools.activity.ITabIndexActivity;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.discover.DiscoverActivityNew;
import com.jalrera.p2b.home.HomeActivity;
import com.jalrera.p2b.my.MyActivity;
import com.jalrera.p2b.project.InvestActivityNew;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.PopupImageHelper;
import com.jalrera.p2b.user.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexActivity extends ITabIndexActivity implements OnClickListener, OnHttpClientListener {
    private LinearLayout mIndexHomeLayout, mIndexProjectLayout, mIndexDiscoverLayout, mIndexMyLayout;
    /**
     * Static flags set in initialise; onDestroy clears isRunning, while isStart stays true once
     * set.
     */
    public static boolean isStart = false;
    public static boolean isRunning = false;
    private HttpManager mClient;
    private TabBroadcastReceiver mRecevier;
    /**
     * Owns the badge popups drawn over the my and discover buttons; they are dismissed in
     * onDestroy.
     */
    private PopupImageHelper mtools;

    @Override
    public int getContentViewID() {
        return R.layout.activity_index;
    }

    @Override
    public String[] createTitleArray() {
        Resources r = getResources();
        return new String[]{r.getString(R.string.Index_Home),
                r.getString(R.string.Index_Project),
                r.getString(R.string.Index_Discover),
                r.getString(R.string.Index_My)};
    }

    @Override
    public int[] createIdsArray() {
        return new int[]{R.id.layout_index_home, R.id.layout_index_project, R.id.layout_index_discover,
                R.id.layout_index_my};
    }

    @Override
    public Class[] createClassArray() {
        return new Class[]{HomeActivity.class, InvestActivityNew.class, DiscoverActivityNew.class, MyActivity.class};
    }

    @Override
    public int getRaidoGroupId() {
        return R.id.main_radio;
    }

    @Override
    public Intent setIntent(Intent intent, int requestCode) {
        if (requestCode == 0) {
            intent.putExtra("BEAN", getIntent().getStringExtra("BEAN"));
        }
        return intent;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabChanged(final String tabId) {
        // The button state change is posted with a 1 ms delay, so it runs after the current
        // tab-change handling, including the base class work above, has finished.
        super.onTabChanged(tabId);

        // 单独处理按钮效果设置
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The selected tab's layout is drawn pressed and made unclickable, so tapping it
                // again does nothing, and the other three are released and re-enabled. A tabId
                // that matches no title changes nothing.
                if (titleArray[0].equals(tabId)) {
                    mIndexHomeLayout.setPressed(true);
                    mIndexHomeLayout.setClickable(false);

                    mIndexProjectLayout.setPressed(false);
                    mIndexDiscoverLayout.setPressed(false);
                    mIndexMyLayout.setPressed(false);

                    mIndexProjectLayout.setClickable(true);
                    mIndexDiscoverLayout.setClickable(true);
                    mIndexMyLayout.setClickable(true);
                } else if (titleArray[1].equals(tabId)) {
                    mIndexProjectLayout.setPressed(true);
                    mIndexProjectLayout.setClickable(false);

                    mIndexHomeLayout.setPressed(false);
                    mIndexDiscoverLayout.setPressed(false);
                    mIndexMyLayout.setPressed(false);

                    mIndexHomeLayout.setClickable(true);
                    mIndexDiscoverLayout.setClickable(true);
                    mIndexMyLayout.setClickable(true);
                } else if (titleArray[2].equals(tabId)) {
                    mIndexDiscoverLayout.setPressed(true);
                    mIndexDiscoverLayout.setClickable(false);

                    mIndexHomeLayout.setPressed(false);
                    mIndexProjectLayout.setPressed(false);
                    mIndexMyLayout.setPressed(false);

                    mIndexHomeLayout.setClickable(true);
                    mIndexProjectLayout.setClickable(true);
                    mIndexMyLayout.setClickable(true);
                } else if (titleArray[3].equals(tabId)) {
                    mIndexMyLayout.setPressed(true);
                    mIndexMyLayout.setClickable(false);

                    mIndexHomeLayout.setPressed(false);
                    mIndexProjectLayout.setPressed(false);
                    mIndexDiscoverLayout.setPressed(false);

                    mIndexHomeLayout.setClickable(true);
                    mIndexProjectLayout.setClickable(true);
                    mIndexDiscoverLayout.setClickable(true);
                }
            }
        }, 1);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void initialise() {
        // One receiver handles three actions: menu clicks that switch tabs from elsewhere, and two
        // badge counts. It is unregistered in onDestroy.
        mRecevier = new TabBroadcastReceiver();
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_CLICK_MENU);
        filter.addAction(AppConstants.ACTION_COUNT);
        filter.addAction(AppConstants.ACTION_COUNT_NOTICE);
        registerReceiver(mRecevier, filter);

        isStart = true;
        isRunning = true;
        mtools = new PopupImageHelper();
        mClient = new HttpManager(IndexActivity.this);
        mClient.setListener(this);
        // Tag 1 marks the tab icon request, the only tag onHttpClientSuccess handles here.
        mClient.doGet(ApiUrls.tabbarIconUrl(), Integer.valueOf(1));
    }

    @Override
    public void findViewsById() {
        mIndexHomeLayout = (LinearLayout) findViewById(R.id.layout_index_home);
        mIndexProjectLayout = (LinearLayout) findViewById(R.id.layout_index_project);
        mIndexDiscoverLayout = (LinearLayout) findViewById(R.id.layout_index_discover);
        mIndexMyLayout = (LinearLayout) findViewById(R.id.layout_index_my);
    }

    @Override
    public void setViewsValue() {
    }

    @Override
    public void setDefaultTab() {
        super.setDefaultTab();
    }

    @Override
    public void setViewsOnListener() {
        mIndexHomeLayout.setOnClickListener(this);
        mIndexProjectLayout.setOnClickListener(this);
        mIndexDiscoverLayout.setOnClickListener(this);
        mIndexMyLayout.setOnClickListener(this);
    }

    @Override
    public boolean onClickTabHost(int viewId) {
        if (viewId == R.id.layout_index_my) {
            if (!AppUtils.isLoggedIn()) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                return false;
            } else {
                return super.onClickTabHost(viewId);
            }
        } else {
            return super.onClickTabHost(viewId);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        if (mRecevier != null) {
            unregisterReceiver(mRecevier);
        }
        isRunning = false;
        mtools.dismissPopups();
        if (mClient != null) {
            mClient.cancelHandler();
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHttpClientStart(String bid, Object tag) {

    }

    @Override
    public void onHttpClientTimeOut(String bid, Object tag) {

    }

    @Override
    public void onHttpClient404(String bid, Object tag) {

    }

    @Override
    public void onHttpClientSuccess(String bid, Object tag, String result) {
        try {
            // Only results accepted by handleApiResponse are used; any exception below is caught
            // and only printed.
            if (AppUtils.handleApiResponse(this, result)) {
                ImageLoaderTools tools = ImageLoaderTools.getInstance(this, AppUtils.imageDir);
                if (tag instanceof Integer && ((Integer) tag).intValue() == 1) {
                    ImageButton[] iBtnFresh = {(ImageButton) findViewById(R.id.ib_index_home),
                            (ImageButton) findViewById(R.id.ib_index_project),
                            (ImageButton) findViewById(R.id.ib_index_discover),
                            (ImageButton) findViewById(R.id.ib_index_my)};
                    // One state drawable per tab. Each goes with that tab's normal and pressed
                    // paths to ImageLoaderTools.ImageLoader for the button at the same index.
                    StateListDrawable[] stateButton = new StateListDrawable[4];
                    for (int i = 0; i < 4; i++) {
                        stateButton[i] = new StateListDrawable();
                    }
                    JSONObject jsonObj = AppUtils.parseDataObject(result);
                    // normalList and pressedList are read in tab order, and the final loop reads
                    // indices 0 to 3 of each. With fewer than four entries, the out-of-range index
                    // throws into the catch, and buttons after that point are left unset; a
                    // missing list throws before any button is touched.
                    JSONArray normalArr = jsonObj.optJSONArray("normalList");
                    String[] normalImages = new String[normalArr.length()];
                    for (int i = 0; i < normalArr.length(); ++i) {
                        normalImages[i] = normalArr.optJSONObject(i).optString("path");
                    }
                    JSONArray pressedArr = jsonObj.optJSONArray("pressedList");
                    String[] pressedImages = new String[pressedArr.length()];
                    for (int i = 0; i < pressedArr.length(); ++i) {
                        pressedImages[i] = pressedArr.optJSONObject(i).optString("path");
                    }
                    for (int i = 0; i < 4; i++) {
                        tools.ImageLoader(normalImages[i], pressedImages[i], stateButton[i], iBtnFresh[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHttpclientExeception(String bid, Object tag) {

    }

    @Override
    public void onNoNetwork(String bid, Object tag) {

    }

    @Override
    public void onError(String bid, Object tag) {

    }

    @Override
    public void onResult(String bid, Object tag) {

    }

    @Override
    public void onClick(View v) {
        // A tap goes first through onClickTabHost; checkedId changes and the tab is chosen only if
        // that allows the switch.
        int selectLayout = v.getId();
        if (onClickTabHost(selectLayout)) {
            checkedId = selectLayout;
            chooseTabHost(checkedId);
        }
        // Broadcasts hide_red_count for every click whose view id is not radio_button2.
        if (v.getId() != R.id.radio_button2) {
            sendBroadcast(new Intent(
                    "hide_red_count"));
        }

    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch views
     * directly.
     */
    class TabBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(AppConstants.ACTION_CLICK_MENU)) {
                // CLICK_KEY is a tab index (0, home, if absent) used on titleArray and idsArray
                // alike. The TYPE_KEY string is put on that tab's intent before the switch, so the
                // tab can read it.
                int viewID = intent.getIntExtra(AppConstants.CLICK_KEY, 0);
                String type = intent.getStringExtra(AppConstants.TYPE_KEY);
                intentMap.get(titleArray[viewID]).putExtra(AppConstants.TYPE_KEY, type);
                chooseTabHost(idsArray[viewID]);
                // Applies the same pressed and unclickable rule as onTabChanged, by index through
                // idsArray.
                for (int i = 0; i < 4; i++) {
                    View item = findViewById(idsArray[i]);
                    if (viewID == i) {
                        item.setPressed(true);
                        item.setClickable(false);
                    } else {
                        item.setPressed(false);
                        item.setClickable(true);
                    }
                }

            } else if (action.equals(AppConstants.ACTION_COUNT)) {
                // COUNT defaults to 0 when absent; ACTION_COUNT updates the dot over the my button
                // and ACTION_COUNT_NOTICE the secondary popup over the discover button.
                int count = intent.getIntExtra("COUNT", 0);
                ImageButton dotBtn = (ImageButton) findViewById(R.id.ib_index_my);
                mtools.updateDotPopup(IndexActivity.this, count, dotBtn);
            } else if (action.equals(AppConstants.ACTION_COUNT_NOTICE)) {
                int count = intent.getIntExtra("COUNT", 0);
                ImageButton dotBtn = (ImageButton) findViewById(R.id.ib_index_discover);
                mtools.updateSecondaryPopup(IndexActivity.this, count, dotBtn);
            }

        }

    }
}
