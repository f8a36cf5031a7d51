/*
 * Keeps app settings and the logged-in user's data in the preference store inherited from IKeys,
 * behind one lazily created shared instance. Each setter writes through mEditor and commits at
 * once. Getters return fixed defaults when a key is absent. The user JSON saved by saveLoginUser
 * is parsed back by getLoginUser, whose phone number scopes the voice and gesture-lock keys, so
 * those per-user methods depend on a user having been saved.
 */
package com.jalrera.p2b.tools;

import android.content.Context;

import com.synero.tools.bean.Banner;
import com.synero.tools.common.IKeys;
import com.jalrera.p2b.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Keys extends IKeys {
	protected static Keys mKeys;
	public static final int HOUTAI = 0;
	public static final int LIANLIAN = 1;
	private final String GESTURE = "GESTURE_PASSWORD";

	protected Keys(Context mContext) {
		super(mContext);
	}

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their Context
	 * argument.
	 */
	public static Keys getInstance(Context mContext) {
		if (mKeys == null) {
			mKeys = new Keys(mContext);
		}
		return mKeys;
	}

	public void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public boolean getBoolean(String key) {
		return mSharedPreferences.getBoolean(key, false);
	}

	public void putString(String key, String value) {
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public String getString(String key) {
		return mSharedPreferences.getString(key, "");
	}
	
	/**
	 * Reads the same keys as getBoolean, but an absent key reads as true instead of false.
	 */
	public boolean getBooleanByDefaultTrue(String key) {
		return mSharedPreferences.getBoolean(key, true);
	}

	public void putInteger(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public int getInteger(String key) {
		return mSharedPreferences.getInt(key, 0);
	}

	public void putSet(String key, int value) {
		// Copies the stored set into a new TreeSet before adding, because the set returned by
		// getStringSet is not meant to be modified. Values are kept as strings in sorted order, so
		// adding 5 twice leaves one "5".
		Set<String> s = new TreeSet<String>(mSharedPreferences.getStringSet(key, new TreeSet<String>()));
		s.add(String.valueOf(value));
		mEditor.putStringSet(key, s);
		mEditor.commit();
	}
	
	public Set<String> getSet(String key) {
		return mSharedPreferences.getStringSet(key, new TreeSet<String>());
	}

	public void saveLoginUser(String JSONObject) {
		mEditor.putString("LoginUser", JSONObject);
		mEditor.commit();
	}

	public User getLoginUser() {
		// An absent user reads as "{}", so JSONObjectToBean receives an empty object rather than
		// this line failing; any parse or mapping exception makes the method return null.
		String u = mSharedPreferences.getString("LoginUser", "{}");
		User user = null;
		try {
			JSONObject jo = new JSONObject(u);
			user = User.JSONObjectToBean(jo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return user;
	}

	public void setToken(String token) {
		mEditor.putString("LoginUserToken", token);
		mEditor.commit();
	}

	public String getToken() {
		return mSharedPreferences.getString("LoginUserToken", "");
	}

	public void setBanner(List<Banner> mList) {
		mEditor.putString("Banner", Banner.bannerToJsonArray(mList));
		mEditor.commit();
	}

	public List<Banner> getBanner() {
		// An absent value is "", which JSONArray rejects, so both a missing and a malformed banner
		// string yield an empty list.
		String u = mSharedPreferences.getString("Banner", "");
		JSONArray ja;
		List<Banner> mList;
		try {
			ja = new JSONArray(u);
			mList = Banner.jsonArrayToBanner(ja, Tools.APP_Banner_Directory);
		} catch (JSONException e) {
			e.printStackTrace();
			mList = new ArrayList<Banner>();
		}
		return mList;
	}

	public void putUserYaoVoice(boolean i) {
		// The key is the stored phone plus "_voice", giving each user their own setting; an unset
		// setting reads as true.
		mEditor.putBoolean(getLoginUser().getPhone() + "_voice", i);
		mEditor.commit();
	}

	public boolean getUserYaoVoice() {
		return mSharedPreferences.getBoolean(getLoginUser().getPhone() + "_voice",
				true);
	}

	public void setFirst(boolean i) {
		mEditor.putBoolean("app_isfirst", i);
		mEditor.commit();
	}

	public boolean isFirst() {
		return mSharedPreferences.getBoolean("app_isfirst", true);
	}

	public void setFirst2_1(boolean i) {
		mEditor.putBoolean("isfirst2_1", i);
		mEditor.commit();
	}

	public boolean isFirst2_1() {
		return mSharedPreferences.getBoolean("isfirst2_1", true);
	}

	public void setProjectFirst(boolean i) {
		mEditor.putBoolean("project_isfirst", i);
		mEditor.commit();
	}

	public boolean isProjectFirst() {
		return mSharedPreferences.getBoolean("project_isfirst", true);
	}
	
	public void setGestUrePassword(boolean i){
		if (!i) {
			// Turning the gesture lock off also blanks the stored What.LOCK_KEY value before the
			// per-user flag is written.
			mEditor.putString(What.LOCK_KEY, "");
		}
		mEditor.putBoolean(GESTURE + getLoginUser().getPhone(), i);
		mEditor.commit();
	}
	
	public boolean isGestUrePassword(){
		// Returns false without reading the flag when not logged in or when no user is stored.
		if (Tools.isLogin() && getLoginUser() != null) {
			return mSharedPreferences.getBoolean(GESTURE + getLoginUser().getPhone(), false);
		} else {
			return false;
		}
	}
}
