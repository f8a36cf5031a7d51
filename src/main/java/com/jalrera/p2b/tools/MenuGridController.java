/*
 * Fills a GridView menu from NavItem lists and turns taps on its cells into Activity launches.
 * updateItems turns each item into a map row holding image path, link, title, visibility, key and
 * a target Activity class, and onItemClick reads those rows back by position. User and home menus
 * launch the stored class after a 100 ms delay, checking login for SignActivity2 and
 * YaoYiYaoActivityNew. Discover and more menus switch on the item key instead, covering screens
 * such as feedback, the app's market page, ShareTools, web pages and deleting the app data
 * directory. The Handler made in the constructor carries the delayed launches and the cache toasts
 * back to the thread that built the controller.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.ui.ToastUtil;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.ImageTitleCountAdapter;
import com.jalrera.p2b.bean.NavItem;
import com.jalrera.p2b.discover.AboutUsActivity;
import com.jalrera.p2b.discover.GameCenterActivity;
import com.jalrera.p2b.discover.NewsListActivity;
import com.jalrera.p2b.home.HomeActivity;
import com.jalrera.p2b.more.ActivityIndexActivity;
import com.jalrera.p2b.more.SafeActivityNew;
import com.jalrera.p2b.more.UserFeedbackActivity;
import com.jalrera.p2b.more.WeiXinActivity;
import com.jalrera.p2b.my.BankCardManagerActivity;
import com.jalrera.p2b.my.BindBankCardActivity;
import com.jalrera.p2b.my.MyBusinessActivity;
import com.jalrera.p2b.my.NoticeActivity;
import com.jalrera.p2b.my.SignActivity2;
import com.jalrera.p2b.my.YaoYiYaoActivityNew;
import com.jalrera.p2b.user.InviteFriendActivity;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.view.MBrowserview;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the grid's click listener in the constructor, so each grid has its own
 * instance.
 */
public class MenuGridController implements AdapterView.OnItemClickListener {

    /**
     * Menu types passed to the constructor; they pick the cell layout, which key-to-class table
     * updateItems uses, and which click branch runs.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_HOME = 2;
    public static final int TYPE_DISCOVER = 3;
    public static final int TYPE_MORE = 4;

    private Context context;

    private GridView gridView;

    /**
     * One map per cell, in grid order, keyed by IMAGE, URL, TITLE, COUNT, KEY and
     * IntentKeys.CLASS_KEY; onItemClick looks rows up by position.
     */
    private List<HashMap<String, Object>> menuData;

    private ItemBindingAdapter adapter;

    private CacheClearedToast clearedToast;

    private CacheClearingToast clearingToast;

    private Handler handler;

    /**
     * Set on the click thread before the cache-deleting thread starts and cleared by that thread
     * when it ends, so a tap during deletion is ignored; volatile makes the worker's reset visible
     * to the click thread.
     */
    private volatile boolean loading = false;

    /**
     * Only read when a discover or more cell with key 27 is tapped, and still null then if its
     * setter was never called.
     */
    private String certificateUrl;
    private String operationUrl;
    private int menuType;
    private List<NavItem> items;
    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getOperationUrl() {
        return operationUrl;
    }

    public void setOperationUrl(String operationUrl) {
        this.operationUrl = operationUrl;
    }

    /**
     * Created on the first key-34 tap and reused for later taps.
     */
    private ShareTools shareTools;

    public MenuGridController(Context context, GridView gridView,int menuType){
        this.gridView=gridView;
        this.context=context;
        this.menuType=menuType;
        this.menuData=new ArrayList<HashMap<String,Object>>();

        // TYPE_USER and TYPE_DISCOVER have their own cell layouts; TYPE_HOME and TYPE_MORE share
        // the default one.
        int menuLayout=R.layout.style_gridview_menu_style;
        if(menuType==TYPE_USER){
            menuLayout=R.layout.style_gridview_user_menu_style;
        }else if(menuType==TYPE_DISCOVER){
            menuLayout=R.layout.style_gridview_menu_style_discover;
        }
        // The from/to arrays bind IMAGE to R.id.image and TITLE to R.id.txt.
        adapter=new ImageTitleCountAdapter(context,menuData,menuLayout,new String[]{"IMAGE","TITLE"},new int[]{R.id.image,R.id.txt});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The no-arg Handler binds to the looper of the thread running this constructor.
        handler=new Handler();
        clearingToast=new CacheClearingToast();
        clearedToast=new CacheClearedToast();
    }


    /**
     * Replaces all cells. The target class is resolved here, once per update, so user key 6, which
     * depends on login and card count, reflects the state at update time rather than at tap time.
     * Every type except TYPE_USER, TYPE_HOME included, uses resolveDiscoverActivityClass.
     */
    public void updateItems(List<NavItem> items){
        // Empties the same list instance handed to the adapter in the constructor instead of
        // assigning a new one.
        menuData.removeAll(menuData);
        for(NavItem item:items){
            HashMap<String, Object> one = new HashMap<String, Object>();
            one.put("IMAGE", item.getPath());
            one.put("URL",item.getLink());
            one.put("TITLE",item.getTitle());
            one.put("COUNT",item.getVisibility());
            if(menuType==TYPE_USER){
                one.put(IntentKeys.CLASS_KEY,resolveActivityClass(item.getKey()));
            }else{
                one.put(IntentKeys.CLASS_KEY,resolveDiscoverActivityClass(item.getKey()));
            }

            // KEY is what the discover and more click branch switches on.
            one.put("KEY",item.getKey());
            menuData.add(one);
        }
        adapter.notifyDataSetChanged();
    }

    // Activity opened by a user-menu key; null for keys without a target.
    private Class<?> resolveActivityClass(int key){
        Class<?> classz=null;
        switch(key){
            case 1:
                classz= SignActivity2.class;
                break;
            case 6:
                // Logged out gives LoginActivity; logged in with 0 bank cards gives
                // BindBankCardActivity; otherwise BankCardManagerActivity. For example, a
                // logged-in user with 2 cards gets BankCardManagerActivity.
                classz =UserSession.isLoggedIn()? (UserPreferences.getInstance(context.getApplicationContext()).getLoginUser().getBankCardCount()== 0 ?BindBankCardActivity.class: BankCardManagerActivity.class) :LoginActivity.class;
                break;
            // These keys map to null, and onItemClick ignores taps on cells whose class is null.
            case 2:
                break;
            case 3:
                break;
            case 7:
                break;
            case 5:
                classz=MyBusinessActivity.class;
                break;
            case 4:
                classz= YaoYiYaoActivityNew.class;
                break;
            case 8:
                break;
            case 9:
                break;
            // Any unlisted key, for example 12, opens MBrowserview with the item's link.
            default:
                classz=MBrowserview.class;
                break;
        }
        return  classz;
    }
    // Activity opened by a key in the other menu types.
    private Class<?> resolveDiscoverActivityClass(int key){
        Class<?> classz=null;
        switch(key){
            case 1:
                classz= SignActivity2.class;
                break;
            case 5:
                classz= YaoYiYaoActivityNew.class;
                break;
            case 8:
                classz=ActivityIndexActivity.class;
                break;
            case 10:
                classz=InviteFriendActivity.class;
                break;
            case 18:
                classz=SafeActivityNew.class;
                break;
            // The same key can mean a different screen in the two tables: 5 is YaoYiYaoActivityNew
            // here but MyBusinessActivity in the user table, and 4 falls to MBrowserview here.
            default:
                classz=MBrowserview.class;
                break;
        }
        return  classz;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // TYPE_USER and TYPE_HOME launch the class resolved in updateItems; TYPE_DISCOVER and
        // TYPE_MORE use the key switch below.
        if(menuType!=TYPE_DISCOVER&&menuType!=TYPE_MORE){
            Class<?> classz = (Class<?>) menuData.get(position).get(
                    IntentKeys.CLASS_KEY);
            final Intent intent = new Intent();
            if(classz==MBrowserview.class){
                intent.setClass(context, classz);
                // A missing link is sent as the literal text "null" rather than left out.
                if(menuData.get(position).get("URL")!=null){
                    intent.putExtra("URL", (String) menuData
                            .get(position).get("URL"));
                }else{
                    intent.putExtra("URL", "null");
                }

            }else if(classz==SignActivity2.class||classz==YaoYiYaoActivityNew.class){
                // A logged-out tap opens LoginActivity and passes the next screen in CLASS_KEY:
                // HomeActivity for SignActivity2, the tapped class itself for YaoYiYaoActivityNew.
                if(!UserSession.isLoggedIn()){
                    intent.setClass(context,LoginActivity.class);
                    if(classz==SignActivity2.class){
                        intent.putExtra(IntentKeys.CLASS_KEY, HomeActivity.class);
                    } else{
                        intent.putExtra(IntentKeys.CLASS_KEY, classz);
                    }
                }else{
                    intent.setClass(context,classz);
                }
            }else{
                // Keys resolved to null, for example user key 2, make the tap do nothing.
                if(classz==null){
                    return;
                }
                intent.setClass(context,classz);
            }
            // The start is posted on the handler 100 ms later instead of being run inside the
            // click callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            },100);
            return ;
        }else{
            // Only the listed keys get dedicated screens; any other key goes to the default
            // web-page case.
            switch ((Integer) menuData.get(position).get(
                    "KEY")) {
                case 31:
                    Intent feedbackIntent = new Intent(context,
                            UserFeedbackActivity.class);
                    context.startActivity(feedbackIntent);
                    break;
                case 32:
                    // Opens the app's own listing through the market: scheme;
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not an
                    // Activity.
                    Uri uri = Uri.parse("market://details?id="
                            + context.getPackageName());
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                    break;
                case 30:
                    Intent helpCenterIntent = new Intent(context, MBrowserview.class);
                    // String.valueOf turns a missing URL into the text "null" instead of failing.
                    helpCenterIntent.putExtra("URL", String.valueOf(menuData.get(position).get("URL")));
                    context.startActivity(helpCenterIntent);
                    break;
                case 33:
                    Intent activityIntent = new Intent(context, AboutUsActivity.class);
                    context.startActivity(activityIntent);
                    break;
                case 29:
                    context.startActivity(new Intent(context, WeiXinActivity.class).putExtra("NAME",context.getResources().getString(R.string.APP_WeiXin_FW)));
                    break;
                case 28:
                    Intent noticeActivity = new Intent(context, NoticeActivity.class);
                    context.startActivity(noticeActivity);
                    break;
                case 1:
                    // Unlike the user menu, a logged-out tap passes FROM_KEY 2 instead of a
                    // CLASS_KEY target, and the launch is immediate.
                    final Intent intent = new Intent();
                    if(UserSession.isLoggedIn()){
                        intent.setClass(context,SignActivity2.class);
                    }else{
                        intent.putExtra(IntentKeys.FROM_KEY,2);
                        intent.setClass(context,LoginActivity.class);
                    }
                    context.startActivity(intent);
                    break;
                case 35:
                    //清理缓存
                    if (!loading) {
                        loading = true;
                        // Deletion runs off the click thread, and both toasts go through handler
                        // so they are shown on its thread. The done toast appears only when the
                        // whole tree was deleted.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handler.post(clearingToast);
                                File file = new File(UserSession.appDataDir);
                                boolean success = deleteRecursive(file);
                                if (success)
                                    handler.post(clearedToast);
                                loading = false;
                            }
                        }).start();
                    }
                    break;
                case 34:
                    if(shareTools==null){
                        shareTools=new ShareTools(context);
                        shareTools.setType(1,gridView);
                    }
                    shareTools.showShare();
                    break;
                case 39:
                    Intent yuleIntent=new Intent(context,GameCenterActivity.class);
                    context.startActivity(yuleIntent);
                    break;
                case 37:
                case 38:
                case 42:
                    Intent intent2 = new Intent(context, MBrowserview.class);
                    intent2.putExtra("URL", String.valueOf(menuData.get(position).get("URL")));
                    context.startActivity(intent2);
                    break;
                case 27:
                    Intent aboutUsIntent = new Intent(context, AboutUsActivity.class);
                    // Passes whatever the setters last stored; either value may be null.
                    aboutUsIntent.putExtra("operationUrl",getOperationUrl());
                    aboutUsIntent.putExtra("certificateUrl",getCertificateUrl());
                    context.startActivity(aboutUsIntent);
                    break;
                case 36:
                    Intent newsIntent = new Intent(context, NewsListActivity.class);
                    context.startActivity(newsIntent);
                    break;
                default:
                    // Cells with no link do nothing here.
                    String default_url = (String) menuData.get(position).get("URL");
                    if (default_url != null) {
                        Intent noticeIntent = new Intent(context,
                                MBrowserview.class);
                        noticeIntent.putExtra("URL", default_url);
                        context.startActivity(noticeIntent);
                    }
                    break;
            }
        }

    }

    /**
     * Returns true when logged in. Otherwise it opens LoginActivity, shows a short toast and
     * returns false.
     */
    public boolean checkLogin(){
        boolean flag = true;
        if(!UserSession.isLoggedIn()){
            flag = false;
            Intent intent = new Intent(context,LoginActivity.class);
            context.startActivity(intent);
            ToastUtil.showShortToast(context,"您还没有登录");

        }
        return flag;
    }

    // Deletes the file or directory tree; stops at the first child that cannot be deleted.
    private static boolean deleteRecursive(File dir) {
        // For a plain file the loop is skipped and the result is just delete(). A directory is
        // deleted only after all its children, because File.delete fails on a non-empty directory.
        boolean result = false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                result = deleteRecursive(new File(dir, children[i]));
                if (!result)
                    return result;
            }
        }
        result = dir.delete();
        return result;
    }

    /**
     * Posted through handler from the cleaning thread so the toast is made on the handler's
     * thread; one instance is made in the constructor and reused.
     */
    class CacheClearingToast implements Runnable {
        @Override
        public void run() {
            Toast.makeText(context, "开始清理缓存", Toast.LENGTH_SHORT).show();

        }
    }

    class CacheClearedToast implements Runnable {
        @Override
        public void run() {
            Toast.makeText(context, "已清理完缓存", Toast.LENGTH_SHORT).show();

        }
    }

}
