package com.synero.tools.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.synero.tools.common.IKeys;

/**
 * Base of the typed preference stores: the app's default SharedPreferences (the file IKeys/Keys
 * use too) and one editor on it.
 */
public class BasePreferences {
	protected SharedPreferences preferences;
	protected Editor editor;

	protected BasePreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	/** the width images are scaled to: the screen width, measured once and kept */
	public int getImageQuality(Activity activity) {
		return IKeys.getInstance(activity).getWindowsWidth(activity);
	}
}
