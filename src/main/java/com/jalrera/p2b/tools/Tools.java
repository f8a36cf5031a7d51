/*
 * Holds app-wide helpers: login state read from UserAction.Token, number and date formatting
 * through shared static formatters, broadcasts that drive the index screen, masking of phone
 * numbers and user names, and parsing of server replies shaped as JSON with code, msg and data
 * fields. The isSuccess methods treat code 1 as success. The general ones clear the stored token
 * and open the login screen when code is 2 or when msg says the user is not logged in. Login
 * launches go through startLoginActivity, which shares one Handler and one LoginRunnable across
 * calls, so its first call must come from a thread that has a Looper.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.synero.tools.common.ToastTools;
import com.synero.tools.log.XkLogger;
import com.synero.tools.ui.AppConfig;
import com.jalrera.p2b.action.UserAction;
import com.jalrera.p2b.user.LoginActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tools {
    public static String APP_VERSION="2.2.0";
    public static boolean isUpload=false;
    private static Handler mHandler;
    private static LoginRunnable mRunnable;

    /**
     * Two decimals, no grouping; shared by the rate and money helpers below, so 3.456 becomes
     * 3.46.
     */
    public static DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Built lazily by couponRate on its first call.
     */
    public static DecimalFormat df2;
    /**
     * Groups thousands with two decimals: 1234567.8 becomes 1,234,567.80.
     */
    public static DecimalFormat df3 = new DecimalFormat("#,##0.00");
    /**
     * Same grouping with no decimals, so 1234.5 becomes 1,234 under DecimalFormat's default
     * half-even rounding.
     */
    public static DecimalFormat df4 = new DecimalFormat("#,##0");
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final String APP_Directory = AppConfig.rootDir + "quanminglicai" + File.separator;
    public static final String APP_Banner_Directory = APP_Directory + "banner" + File.separator;
    public static String APP_IMAGE_PATH = APP_Directory + "image" + File.separator;

    /**初始化文件夹**/
    static {
        // mkdirs also creates APP_Directory, the banner folder's parent; this runs once, when the
        // class is first loaded.
        File f = new File(APP_Banner_Directory);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**用于切换tab**/
    public static final int HOME=0;
    public static final int PROJECT=1;
    public static final int MY=2;
    public static final int MORE=3;
    /**
     * 是否登录
     */
    public static boolean isLogin(){
        // An empty token counts as logged out, which is how setLoginOut marks a logout.
        if(UserAction.Token==null||UserAction.Token.equals("")){
            return false;
        }else{
            return true;
        }
    }

    public static String DateFormat(long time){
        return sdf.format(new Date(time));
    }

    /**
     * Takes a fraction: 0.0525 becomes 5.25%.
     */
    public static String doubleTo100(double s){
        return df.format(s*100)+"%";
    }

    public static String doubleToRate(double s){
        return df.format(s*100);
    }
    /**
     * Formats the value as given, with no scaling by 100 and no percent sign.
     */
    public static String doubleToRate2(double s){
        return df.format(s);
    }

    public static String doubleToMoney(double a){
        return df3.format(a);
    }

    public static String doubleToMoneyYuan(double a){
        return df4.format(a);
    }

    public static String doubleStringToMoney(String s){
        return df3.format(Double.parseDouble(s));
    }

    public static String couponRate(double a){
        // 0.055 gives 5.5, with one decimal instead of the two used by df.
        if(df2==null){
            df2 = new DecimalFormat("0.0");
        }
        return df2.format(a*100);
    }

    public static String moneyToString(double money){
        // Amounts from 10000 up are shown in units of 10000 with the 万 suffix: 25000 gives 2.50万,
        // while 9999 gives 9999.00.
        return money>=10000?df.format(money/10000)+"万":""+df.format(money);
    }

    public static String moneyToString2(double money){
        return ""+df.format(money);
    }

    public static double DoubleAddition(double v1, double v2){
        // Going through Double.toString keeps the short decimal forms, so 0.1 plus 0.2 returns 0.3
        // rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static void checkIndexMenu(Context mContext, int id){
        // LoginRunnable passes 0 here, the HOME value.
        Intent intent = new Intent(What.Recevier_Index_Click_Menu);
        intent.putExtra(What.CLICK, id);
        mContext.sendBroadcast(intent);
    }

    public static void checkIndexMenuHuoQi(Context mContext, int id, int type){
        // Same broadcast as checkIndexMenu, with an extra TYPE value.
        Intent intent = new Intent(What.Recevier_Index_Click_Menu);
        intent.putExtra(What.CLICK, id);
        intent.putExtra(What.TYPE, type);
        mContext.sendBroadcast(intent);
    }

    public static void showIndexRedCount(Context mContext, int count){
        Intent intent = new Intent(What.Recevier_Index_Red_Count);
        // The extra key is the literal COUNT, not a What constant.
        intent.putExtra("COUNT", count);
        mContext.sendBroadcast(intent);
    }

    public static String hideNumber(String number){
        int count = number.length();
        String star = "";
        for(int i=0;i<count-7;i++){
            star += "*";
        }

        // An 11-digit number keeps its first 3 and last 4 digits with 4 stars between: 12345678901
        // becomes 123****8901.
        return number.substring(0, 3)+star+number.substring(number.length()-4,number.length());
    }

    public static String hideUserName(String username){
        int count = username.length();
        String star = "";
        for(int i=0;i<count-1;i++){
            star += "*";
        }

        // The first character stays and each other one is masked: abcde becomes a****.
        return username.substring(0, 1)+star;
    }

    /**
     * 判断返回状态code是否为1
     */
    public static boolean isSuccessResult(Context mContext, String html){
        try {
            JSONObject json = new JSONObject(html);
            // A missing or non-numeric code reads as 0, which counts as failure.
            int code = json.optInt("code", 0);
            if (code == 1) {
                return true;
            } else{
                // Code 2 logs the user out. The msg check below can start the same path again, and
                // the 300 ms delay in startLoginActivity merges both calls into one login screen.
                if(code == 2){
                    setLoginOut(mContext);
                    startLoginActivity(mContext);
                }
                String msg = json.optString("msg");
                // Code 3 is the only failure code whose message is not shown.
                if(code != 3){
                    ToastTools.show(mContext, msg);
                }

                if(msg.equals("您还没有登录")){
                    setLoginOut(mContext);
                    startLoginActivity(mContext);
                }
            }
        } catch (Exception e) {
            // An unparseable reply shows the exception message and falls through to false.
            e.printStackTrace();
            ToastTools.show(mContext, e.getMessage());
        }
        return false;
    }
    /**
     * 判断用户是否登录
     */
    public static boolean isLogin(Context mContext){
        // Unlike isLogin(), this overload also opens the login screen at once, without the delay
        // or the token clearing of startLoginActivity.
        if(!isLogin()){
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            return false;
        }else{
            return true;
        }
    }

    /**
     * 判断返回状态code是否为1
     */
    public static boolean isSuccessResultByNotToast(Context mContext, String html){
        try {
            JSONObject json = new JSONObject(html);
            int code = json.optInt("code", 0);
            if (code == 1) {
                return true;
            } else{
                if(code == 2){
                    setLoginOut(mContext);
                    startLoginActivity(mContext);
                }
                if(json.optString("msg").equals("您还没有登录")){
                    setLoginOut(mContext);
                    startLoginActivity(mContext);
                }
            }
        } catch (Exception e) {
            // Parse failures still show a toast, even in this variant.
            e.printStackTrace();
            ToastTools.show(mContext, e.getMessage());
        }
        return false;
    }

    /**
     * Debounced: each call cancels the pending launch and reposts it, so calls within 300 ms give
     * one login screen. The Handler binds to the Looper of the first calling thread. The runnable
     * uses the Context of the latest call and drops it once the launch has run.
     */
    public static synchronized void startLoginActivity(Context mContext){
        XkLogger.errorPrefixed("跳转用户登录");
        if(mHandler == null){
            mHandler = new Handler();
        }
        if(mRunnable == null){
            // LoginRunnable is an inner class, so it needs an enclosing Tools instance, which is
            // created here only for that.
            mRunnable = new Tools().new LoginRunnable(mContext);
        }
        mRunnable.mContext = mContext;

        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 300);
    }

    public static void setLoginOut(Context mContext){
        // Clears both the in-memory token read by isLogin and the copy kept by Keys.
        UserAction.Token = "";
        Keys.getInstance(mContext).setToken("");
    }

    /**
     * 判断返回状态code是否为1
     */
    public static boolean isSuccessResultNoLogin(Context mContext, String html){
        try {
            JSONObject json = new JSONObject(html);
            int code = json.optInt("code",0);
            if (code == 1) {
                return true;
            } else{
                // Logs out on code 2 but, unlike isSuccessResult, opens no login screen and shows
                // no toast.
                if(code == 2){
                    setLoginOut(mContext);
                    return false;
                }
                if(json.optString("msg").equals("您还没有登录")){
                    setLoginOut(mContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断登录-注册返回状态code是否为1
     */
    public static boolean isSuccessLogin(Context mContext, String html){
        try {
            JSONObject json = new JSONObject(html);
            int code = json.optInt("code", 0);
            if (code == 1) {
                return true;
            } else{
                // Any code other than 1 shows msg; no logout is done here.
                String msg = json.optString("msg");
                ToastTools.show(mContext, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastTools.show(mContext, e.getMessage());
        }
        return false;
    }

    public static JSONObject getResultJSONObject(String html) throws Exception{
        JSONObject json = new JSONObject(html);
        // optJSONObject returns null when data is missing or is not an object, so callers get null
        // rather than an exception.
        return json.optJSONObject("data");
    }

    public static JSONArray getResultJSONArray(String html) throws Exception{
        JSONObject json = new JSONObject(html);
        // Likewise null when data is missing or is not an array.
        return json.optJSONArray("data");
    }

    public static JSONObject htmlToJsonObject(String html) throws Exception{
        return new JSONObject(html);
    }

    public static String getResultMessage(String html) throws Exception{
        return htmlToJsonObject(html).optString("msg");
    }

    public static int getResultCode(String html) throws Exception{
        // Returns 0 when code is absent.
        return htmlToJsonObject(html).optInt("code");
    }

    class LoginRunnable implements Runnable {
        private Context mContext;
        public LoginRunnable(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void run() {
            // Before the login screen opens, the index is switched to HOME and its red count is
            // reset to 0.
            Tools.checkIndexMenu(mContext, 0);
            Tools.showIndexRedCount(mContext, 0);
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            mContext = null;
        }
    }
}
