/*
 * Static toolkit shared across the app: number and date formatting, masking of phone numbers and
 * names, and broadcasts that other screens receive. It also checks login state and interprets
 * server JSON replies built from code, msg and data fields. Login state lives in
 * UserSession.token. clearSession empties it along with the stored token, and the reply handlers
 * call it when a reply carries code 2 or the not-logged-in message. The louder handlers then
 * schedule one delayed jump to the login screen through a shared Handler and task. Loading the
 * class creates the banner directory.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.synero.tools.log.XkLogger;
import com.synero.tools.ui.AppConfig;
import com.synero.tools.ui.ToastUtil;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.user.LoginActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Appended to every URL passed through appendAuthParams.
     */
    public static String appVersion = "2.2.0";

    public static boolean initialized = false;

    /**
     * Always prints two decimals and at least one integer digit, using DecimalFormat's default
     * HALF_EVEN rounding: 0.5 gives "0.50", 1.2345 gives "1.23".
     */
    public static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    public static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    /**
     * Groups thousands, with separator symbols from the default locale: 1234567.8 gives
     * "1,234,567.80".
     */
    public static DecimalFormat groupedMoneyFormat = new DecimalFormat("#,##0.00");

    public static DecimalFormat groupedIntFormat = new DecimalFormat("#,##0");

    /**
     * Rounds to a whole number with HALF_EVEN: 2.5 gives "2", 3.5 gives "4".
     */
    public static DecimalFormat integerFormat = new DecimalFormat("0");

    public static SimpleDateFormat minuteDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Same pattern as dateOnlyFormat, so formatDate and formatDateOnly return identical text.
     */
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static final String appDataDir = AppConfig.rootDir + "quanminglicai" + File.separator;

    public static final String bannerDir = appDataDir + "banner" + File.separator;

    public static String imageDir = appDataDir + "image" + File.separator;

    static {
        File imagedir = new File(bannerDir);
        if (!imagedir.isDirectory()) {
            imagedir.mkdirs();
        }

    }

    // 判断是否已经登录
    public static boolean isLoggedIn() {
        // Logged in means a non-null, non-empty session token. The stored user is not consulted.
        return !(UserSession.token == null || UserSession.token.equals(""));
    }

    public static String formatMinute(long val) {
        // Takes epoch milliseconds and renders them in the device's default time zone.
        return minuteDateFormat.format(new Date(val));
    }

    public static String formatDateTime(long val) {
        return dateTimeFormat.format(new Date(val));
    }

    public static String formatDate(long val) {
        return shortDateFormat.format(new Date(val));
    }

    public static String formatDateOnly(long val) {
        return dateOnlyFormat.format(new Date(val));
    }

    public static String formatTime(long val) {
        return timeFormat.format(new Date(val));
    }


    public static String formatPercent(double val) {
        // Takes a fraction: 0.0525 gives "5.25%".
        return twoDecimalFormat.format(val * 100) + "%";
    }

    public static String formatPercentNoSign(double val) {
        return twoDecimalFormat.format(val * 100);
    }

    public static String formatPercentOneDecimal(double val) {
        // 0.1234 becomes 12.34 and prints as "12.3".
        return oneDecimalFormat.format(val * 100);
    }

    public static String formatTwoDecimals(double val) {
        return twoDecimalFormat.format(val);
    }

    public static String formatGroupedMoney(double val) {
        return groupedMoneyFormat.format(val);
    }

    public static String formatGroupedInt(double val) {
        return groupedIntFormat.format(val);
    }

    public static String formatMoneyGrouped(double val) {
        return groupedMoneyFormat.format(val);
    }

    public static String formatInteger(double val) {
        return integerFormat.format(val);
    }

    public static String formatMoneyString(String val) {
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        return groupedMoneyFormat.format(Double.parseDouble(val));
    }

    public static DecimalFormat lazyTwoDecimalFormat;

    /**
     * Creates its format on first use. The output matches formatPercentNoSign.
     */
    public static String formatPercentTwoDecimals(double val) {
        if (lazyTwoDecimalFormat == null) {
            lazyTwoDecimalFormat = new DecimalFormat("0.00");
        }
        return lazyTwoDecimalFormat.format(val * 100);
    }

    public static String formatTenThousand(double d) {
        String s = "";
        // From 10000 up the value is shown in units of ten thousand (万): 25000 gives "2.50万".
        // Below that it is plain: 9999.5 gives "9999.50".
        if (d >= 10000.0) {
            d /= 10000.0;
            s = twoDecimalFormat.format(d) + "万";
        } else {
            s += twoDecimalFormat.format(d);
        }
        return s;
    }

    public static String formatTenThousandYuan(double d) {
        String s = "";
        // A no-argument DecimalFormat uses the locale's default pattern, which in common locales
        // groups digits and keeps up to three decimals. So 123456 gives "12.346万元" and 1234.5
        // gives "1,234.5", with no unit below 10000.
        DecimalFormat df = new DecimalFormat();
        if (d >= 10000.0) {
            d /= 10000.0;
            s = df.format(d) + "万元";
        } else {
            s += df.format(d);
        }
        return s;
    }

    public static String formatPlainDecimal(double x) {
        String ret = twoDecimalFormat.format(x);
        return "" + ret;
    }


   //发消息
    public static void sendIntBroadcast(Context act, int flag) {
        // Broadcasts ACTION_CLICK_MENU with flag under CLICK_KEY. sendTextBroadcast adds a type
        // string under TYPE_KEY to the same action.
        Intent in = new Intent(AppConstants.ACTION_CLICK_MENU);
        in.putExtra(AppConstants.CLICK_KEY, flag);
        act.sendBroadcast(in);
    }

    //发消息
    public static void sendTextBroadcast(Context act, int flag, String type) {
        Intent in = new Intent(AppConstants.ACTION_CLICK_MENU);
        in.putExtra(AppConstants.CLICK_KEY, flag);
        in.putExtra(AppConstants.TYPE_KEY, type);
        act.sendBroadcast(in);
    }

    //发消息
    public static void sendMessageBroadcast(Context act, String type) {
        Intent in = new Intent(AppConstants.ACTION_PROJECT_CHECK);
        in.putExtra(AppConstants.TYPE_KEY, type);
        act.sendBroadcast(in);

    }

    //发消息
    public static void sendUnreadCountBroadcast(Context act, int flag) {
        // The count travels under the literal extra key "COUNT", here and in
        // sendCartCountBroadcast.
        Intent in = new Intent(AppConstants.ACTION_COUNT);
        in.putExtra("COUNT", flag);
        act.sendBroadcast(in);
    }

    //发消息
    public static void sendCartCountBroadcast(Context act, int flag) {
        Intent in = new Intent(AppConstants.ACTION_COUNT_NOTICE);
        in.putExtra("COUNT", flag);
        act.sendBroadcast(in);
    }

    //对手机号进行格式化
    public static String maskPhone(String phone) {
        // Keeps the first 3 and last 4 characters and stars the rest: "13812345678" gives
        // "138****5678". Null input throws.
        int len = phone.length();
        String stars = "";
        for (int i = 0; i < len - 7; i++) {
            stars += "*";
        }
        String startNum = phone.substring(0, 3);
        String endNum = phone.substring((phone.length() - 4), phone.length());

        return startNum + stars + endNum;

    }

    //对姓名进行格式化
    public static String maskFirstChar (String name) {
        // Keeps the first character and stars every other one, so a three-character name keeps its
        // first character followed by "**". Empty input throws at substring(0, 1).
        int len = name.length();
        String last2End = "";
        for (int i = 0; i < len-1; i++) {
            last2End += "*";
        }
        String startNum = name.substring(0, 1);


        return startNum + last2End;

    }

    /**
     * Shared across calls so that repeated redirects collapse into one pending run.
     */
    private static Handler handler;
    private static LoginRedirectTask redirectTask;

    //1. 处理未登录信息,token过期,其他错误

    public static boolean handleApiResponse(Context act, String resp) {
        try {
            JSONObject respJSON = new JSONObject(resp);
            // A missing or non-integer code reads as 0 and takes the error path.
            int code = respJSON.optInt("code", 0);
            if (code == 1) {
                return true;
            }
            // For code 2 the session is cleared and a redirect is scheduled, then the method falls
            // through so msg is still toasted.
            if (code == 2) {
                clearSession(act);
                //强制使应用跳转到登录页面
                redirectToLoginDelayed(act);
            }
            String msg = respJSON.optString("msg");
            // Code 3 replies suppress the toast but are still checked for the not-logged-in
            // message.
            if (code != 3) {
                ToastUtil.showShortToast(act, msg);
            }
            // The not-logged-in message triggers the same clear and redirect whatever the code. If
            // code was also 2, the second schedule replaces the first through removeCallbacks, so
            // only one login screen opens.
            if (msg.equals("您还没有登录")) {
                //强制使应用跳转到登录页面
                clearSession(act);
                redirectToLoginDelayed(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(act, e.getMessage());
        }
        return false;
    }

    //2. 需要先登录再进行下一步操作,返回当前用户登录状态

    public static boolean requireLogin(Context act) {
        // Opens login at once, without the 300 ms delay, and returns false so the caller can stop.
        boolean islogin=true;
        if (!AppUtils.isLoggedIn()) {
            //如果当前用户没有登录,则直接跳转到登录界面
            Intent tLoginIntent = new Intent();
            tLoginIntent.setClass(act,LoginActivity.class);
            act.startActivity(tLoginIntent);
            islogin = false;
        }
        return islogin;
    }

    // 3.处理结果,但是不提示接口返回的消息

    public static boolean handleApiResponseNoToast(Context act, String resp) {
        // Same flow as handleApiResponse, minus the toast of msg. Parse errors are still toasted.
        try {
            JSONObject respJSON = new JSONObject(resp);
            int code = respJSON.optInt("code", 0);
            if (code == 1) {
                return true;
            }
            if (code == 2) {
                clearSession(act);
                //强制使应用跳转到登录页面
                redirectToLoginDelayed(act);
            }
            String msg = respJSON.optString("msg");
            if (msg.equals("您还没有登录")) {
                //强制使应用跳转到登录页面
                clearSession(act);
                redirectToLoginDelayed(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(act, e.getMessage());
        }
        return false;
    }

    //延迟300毫秒发送跳转到登录页面的请求
    public static synchronized void redirectToLoginDelayed(Context act) {
        XkLogger.errorPrefixed("跳转用户登录");
        if (handler == null) {
            // A no-argument Handler binds to the calling thread's Looper, so the first call must
            // come from a thread that has one, normally the main thread.
            handler = new Handler();
        }
        if (redirectTask == null) {
            // LoginRedirectTask is an inner class, so it needs an AppUtils instance as its outer
            // reference.
            redirectTask = new AppUtils().new LoginRedirectTask(act);
        }
        redirectTask.context = act; // the screen that got the reply, not the first one ever
        // Removing any pending run before reposting debounces: several calls within 300 ms yield a
        // single login screen.
        handler.removeCallbacks(redirectTask);
        handler.postDelayed(redirectTask, 300L);
    }


    //清除登录令牌
    public static void clearSession(Context act) {
        // Clears the in-memory token read by isLoggedIn as well as the persisted one, so the
        // logout survives a restart.
        UserSession.token = "";
        UserPreferences.getInstance(act.getApplicationContext())
                .setLoginUserToken("");
    }

    // 4.处理结果,不给用户提示消息,也不跳转登录页面
    public static boolean handleApiResponseQuiet(Context act, String resp) {
        try {
            JSONObject respJSON = new JSONObject(resp);
            int code = respJSON.optInt("code", 0);
            if (code == 1) {
                return true;
            }
            // Code 2 clears the session and returns at once, with no toast and no redirect.
            if (code == 2) {
                clearSession(act);
                return false;
            }
            String msg = respJSON.optString("msg");
            // The not-logged-in message also clears the session silently.
            if (msg.equals("您还没有登录")) {
                clearSession(act);
            }
        } catch (Exception e) {
            // Parse errors are only logged here, with no toast.
            e.printStackTrace();
        }
        return false;
    }

    // 5.处理接口返回值,并且弹出提示信息

    public static boolean handleApiResponseWithMessage(Context act, String resp) {
        // Toasts msg for every code except 1, including 2 and 3. It never clears the session or
        // redirects.
        try {
            JSONObject respJSON = new JSONObject(resp);
            int code = respJSON.optInt("code", 0);
            if (code == 1) {
                return true;
            }
            String msg = respJSON.optString("msg");
            ToastUtil.showShortToast(act, msg);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(act, e.getMessage());
        }
        return false;
    }


    /**
     * These throw JSONException when resp is not a JSON object. The object and array getters
     * return null when data is missing or of another type. parseDataString returns "" when it is
     * missing.
     */
    public static JSONObject parseDataObject(String resp) throws Exception {
        JSONObject respJSON = new JSONObject(resp);
        return respJSON.optJSONObject("data");
    }

    public static String parseDataString(String resp) throws Exception {
        JSONObject respJSON = new JSONObject(resp);
        return respJSON.optString("data");
    }

    public static JSONArray parseDataArray(String resp) throws Exception {
        JSONObject respJSON = new JSONObject(resp);
        return respJSON.optJSONArray("data");
    }

    public static JSONObject parseJsonObject(String resp) throws Exception {
        return new JSONObject(resp);
    }

    public static String parseMessage(String resp) throws Exception {
        return parseJsonObject(resp).optString("msg");
    }

    public static int parseCode(String resp) throws Exception {
        // A missing code reads as 0.
        return parseJsonObject(resp).optInt("code");
    }

    public static double addPrecise(double a, double b) {
        // Going through Double.toString uses the shortest decimal text, so 0.1 + 0.2 yields 0.3
        // rather than 0.30000000000000004.
        BigDecimal ab1 = new BigDecimal(Double.toString(a));
        BigDecimal ab2 = new BigDecimal(Double.toString(b));
        return ab1.add(ab2).doubleValue();
    }

    public static String identity(String phone) {
        return phone;
    }


    /**
     * Int flags. STATE_NORMAL is the value the login redirect sends through sendIntBroadcast.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    /**
     * The Runnable that redirectToLoginDelayed posts. Its context is replaced before each post.
     */
    class LoginRedirectTask implements Runnable {
        private Context context;

        public LoginRedirectTask(Context c) {
            this.context = c;
        }

        @Override
        public void run() {
            // Before opening login, it broadcasts menu state 0 and an unread count of 0.
            AppUtils.sendIntBroadcast(context, STATE_NORMAL);
            AppUtils.sendUnreadCountBroadcast(context, 0);
            this.context.startActivity(new Intent(this.context,
                    LoginActivity.class));
            // Released after running so the idle task holds no screen. The next redirect sets it
            // again before posting.
            this.context = null;
        }
    }

    // 将指定的RGB值转换成Hex值返回 
    public static String rgbToHex(int red, int green, int blue) {
        String r, g, b;
        StringBuffer sb = new StringBuffer();
        // Only values 0 to 255 give two hex digits each: (255, 8, 0) gives "#FF0800". Larger or
        // negative ints give longer text.
        r = Integer.toHexString(red);
        g = Integer.toHexString(green);
        b = Integer.toHexString(blue);

        r = r.length() == 1 ? ("0" + r) : r;
        g = g.length() == 1 ? ("0" + g) : g;
        b = b.length() == 1 ? ("0" + b) : b;

        sb.append("#");
        sb.append(r.toUpperCase());
        sb.append(g.toUpperCase());
        sb.append(b.toUpperCase());

        return sb.toString();
    }

    /**
     * 给URL拼接上应用版本号,已登录时同时拼接用户令牌
     */
    public static String appendAuthParams(String urlStr) {
        // Picks "?" or "&" by whether the URL already has a query, and adds the token only when
        // logged in. For example, "a.html" when logged out gives "a.html?appVersion=2.2.0".
        if (AppUtils.isLoggedIn()) {
            if (urlStr.indexOf("?") != -1) {
                urlStr += "&token=" + UserSession.token + "&appVersion="
                        + appVersion;
            } else {
                urlStr += "?token=" + UserSession.token + "&appVersion="
                        + appVersion;
            }
        } else {
            if (urlStr.indexOf("?") != -1) {
                urlStr += "&appVersion=" + appVersion;
            } else {
                urlStr += "?appVersion=" + appVersion;
            }
        }
        return urlStr;
    }

    /** two decimals, half up: 1.3698 gives 1.37; NaN and infinities come back unchanged */
    public static double round(double val) {
        // BigDecimal cannot hold these values, and parsing their text would throw
        // NumberFormatException.
        if (Double.isNaN(val) || Double.isInfinite(val)) {
            return val;
        }
        // Starting from Double.toString's text keeps 1.005 as 1.005, so it rounds to 1.01. Built
        // from the raw double, it would be 1.00499… and round to 1.00.
        return new BigDecimal(Double.toString(val)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
