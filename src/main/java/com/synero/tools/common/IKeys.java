/*
 * A process-wide singleton over the default SharedPreferences, sharing one static Editor.
 * getInstance keeps the first Context it is given and ignores later ones.
 */
package com.synero.tools.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.Display;

/**
 * 只管理常用的值，这里只是做框架使用，实际上这里啊面的数据或者类型你需要自己维护，或修改
 */
public class IKeys {

	protected static IKeys mKeys ;
	protected static SharedPreferences mSharedPreferences ;
	protected static Editor mEditor ;
	protected Context mContext ;
	
	protected IKeys(Context mContext){
		this.mContext = mContext ;
		if(mSharedPreferences == null)
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		if(mEditor == null)
			mEditor = mSharedPreferences.edit();
	}
	
	public static IKeys getInstance(Context mContext){
		if(mKeys == null)
			mKeys = new IKeys(mContext);
		return mKeys ;
	}
	
	public int getWindowsWidth(Activity activity){
		// A stored 0 means the width is unknown: the display is measured once and the result is
		// saved, so later calls and later launches read the stored width.
		int mWidth = mSharedPreferences.getInt("Window_width", 0);
		if(mWidth == 0){
			Display display = activity.getWindowManager().getDefaultDisplay();
			mWidth = display.getWidth();
			mEditor.putInt("Window_width", mWidth);
			mEditor.commit();
		}
		return mWidth ;
	}
	
	
}
