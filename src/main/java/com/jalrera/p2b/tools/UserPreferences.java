/*
 * Wraps the inherited SharedPreferences store as a process-wide singleton, offering typed get/set
 * pairs plus fixed keys for the logged-in user's JSON, the login token, the version code, cached
 * banners and first-launch flags. Each setter writes through the inherited editor and commits at
 * once. The voice and gesture-password flags are keyed by the phone number of the stored login
 * user, so each account keeps its own flags.
 */
package com.jalrera.p2b.tools;

import android.content.Context;

import com.synero.tools.bean.Banner;
import com.synero.tools.preferences.BasePreferences;
import com.jalrera.p2b.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPreferences extends BasePreferences {

	public static final int modeNone = 0;
	public static final int modeSingle = 1;

    /**
     * Prefix joined directly to the phone number with no separator, so phone P gives the key
     * GESTURE_PASSWORDP.
     */
    private final String gesturePasswordKey = "GESTURE_PASSWORD";

	protected static UserPreferences instance;

	/**
	 * The instance created with the first context is returned for every later call, whatever
	 * context is passed.
	 */
	public static UserPreferences getInstance(Context context) {
		if (instance == null)
			instance = new UserPreferences(context);
		return instance;
	}

	protected UserPreferences(Context context) {
		super(context);
	}

	public void setBooleanValue(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public boolean getBooleanValue(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setStringValue(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String getStringValue(String key) {
		// Missing keys read as the empty string, so an absent value cannot be told apart from a
		// stored empty one.
		return preferences.getString(key, "");
	}

	/**
	 * Same lookup as getBooleanValue, except that an absent key reads as true.
	 */
	public boolean getBooleanTrue(String key) {
		return preferences.getBoolean(key, true);
	}

	public void setIntValue(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public int getIntValue(String key) {
		return preferences.getInt(key, 0);
	}

	public void addIntToSet(String key, int value) {
		// 复制一份，不能直接修改 getStringSet 返回的集合
		Set<String> list = new TreeSet<String>(preferences.getStringSet(key, new TreeSet<String>()));
		// Values are stored as decimal strings in a TreeSet, so duplicates are dropped and the
		// order is by text, e.g. "10" sorts before "9".
		list.add(String.valueOf(value));
		editor.putStringSet(key, list);
		editor.commit();
	}

	public Set<String> getStringSet(String key) {
		return preferences.getStringSet(key, new TreeSet<String>());
	}

	// 保存登录的用户信息
	public void setLoginUser(String value) {
		editor.putString("LoginUser", value);
		editor.commit();
	}

	public User getLoginUser() {
		// An absent entry defaults to an empty JSON object; any parse or conversion exception is
		// printed and the method returns null.
		String str = preferences.getString("LoginUser", "{}");

		User user = null;
		try {
			user = User.JSONObjectToBean(new JSONObject(str));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	// 保存登录用户的token
	public void setLoginUserToken(String value) {
		editor.putString("LoginUserToken", value);
		editor.commit();
	}

	public String getLoginUserToken() {
		String str = preferences.getString("LoginUserToken", "");

		return str;
	}

	// app版本号
	public int getVersionCode() {
		// -1 marks that no version code has ever been stored.
		return preferences.getInt("version_code", -1);
	}

	public void setVersionCode(int versionCode) {
		editor.putInt("version_code", versionCode);
		editor.commit();
	}

	/*
	 * 广告
	 */
	public void saveBanners(List<Banner> banners) {
		editor.putString("Banner", Banner.bannerToJsonArray(banners));
		editor.commit();
	}

	public List<Banner> getBanners() {
		String str = preferences.getString("Banner", "");
		List<Banner> banners;
		try {
			// An absent entry is the empty string, which JSONArray rejects, so on a first run the
			// catch returns an empty list.
			banners = Banner.jsonArrayToBanner(new JSONArray(str), AppUtils.bannerDir);
		} catch (JSONException e) {
			e.printStackTrace();
			banners = new ArrayList<Banner>();
		}
		return banners;
	}

	public void setVoiceEnabled(boolean enable){
		// The key is the phone number plus _voice, giving one setting per account; getLoginUser()
		// must return a user here.
		editor.putBoolean(getLoginUser().getPhone() + "_voice", enable);
        editor.commit();
	}

    public boolean isVoiceEnabled(){
        // An account that never stored a choice reads as enabled.
        return preferences.getBoolean(getLoginUser().getPhone() + "_voice", true);
    }

    /** 是否是第一次使用次app**/
    public void setFirstLaunch(boolean isFirst){
        editor.putBoolean("app_isfirst",isFirst);
        editor.commit();
    }
    public boolean isFirstLaunch(){
       return preferences.getBoolean("app_isfirst",true);
    }
	/** 首次启动标记 isfirst2_1 **/
	public void setFirstLaunch2(boolean isFirst){
		editor.putBoolean("isfirst2_1",isFirst);
		editor.commit();
	}
	public boolean isFirstLaunch2(){
		return preferences.getBoolean("isfirst2_1",true);
	}

	public void setProjectFirst(boolean isFirst){
		editor.putBoolean("project_isfirst",isFirst);
		editor.commit();
	}
	public boolean isProjectFirst(){
		return preferences.getBoolean("project_isfirst",true);
	}

    public void setGesturePasswordEnabled(boolean open){
        if(!open){
            // Turning the feature off also blanks the stored lock pattern under
            // AppConstants.LOCK_PASSWORD_KEY, which is a single key not scoped to the phone
            // number.
            editor.putString(AppConstants.LOCK_PASSWORD_KEY, "");
        }
        editor.putBoolean(gesturePasswordKey+getLoginUser().getPhone(), open);
        editor.commit();
    }

    public boolean isGesturePasswordEnabled(){
        // Reads false when logged out or when no user can be parsed, and also for an account with
        // no stored choice.
        return AppUtils.isLoggedIn() && getLoginUser()!=null ?
                preferences.getBoolean(gesturePasswordKey+getLoginUser().getPhone(), false) : false;
    }
}
