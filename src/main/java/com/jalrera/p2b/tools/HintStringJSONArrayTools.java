/*
 * Static helpers that fill a LinearLayout with one inflated hint row per JSONArray element,
 * setting each row's hint text from the element. The variants differ in whether they clear the
 * layout first, add a header row, number the lines, use another row layout, or hide the row icon.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.p2b.R;

import org.json.JSONArray;

public class HintStringJSONArrayTools {

	/**
	 * Clears the layout first, so repeated calls replace the rows instead of adding to them.
	 */
	public static void showHint(Context mContext, JSONArray array,
			LinearLayout mLayout) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		mLayout.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			// Inflated with no parent, so the row root's layout attributes are not applied and
			// addView uses default layout params.
			View view = mLayoutInflater.inflate(R.layout.view_sign_hint, null);
			TextView tv = (TextView) view.findViewById(R.id.hint);
			tv.setText(array.optString(i));
			mLayout.addView(view);
		}
	}

	public static void showHintMessage(Context mContext, JSONArray array,
			LinearLayout mLayout) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		mLayout.removeAllViews();
		// The header goes in first, so the layout ends with array.length() + 1 children.
		View layout = mLayoutInflater.inflate(R.layout.view_hint,null);
		mLayout.addView(layout);
		for (int i = 0; i < array.length(); i++) {
			View view = mLayoutInflater.inflate(R.layout.view_sign_hint, null);
			TextView tv = (TextView) view.findViewById(R.id.hint);
			tv.setText(array.optString(i));
			mLayout.addView(view);
		}
	}

	
	public static void showHintByNumber(Context mContext, JSONArray array,
			LinearLayout mLayout) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		mLayout.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			View view = mLayoutInflater.inflate(R.layout.view_sign_hint, null);
			TextView tv = (TextView) view.findViewById(R.id.hint);
			ImageView im = (ImageView)view.findViewById(R.id.hint_image);
			// GONE also removes the icon's space, so the numbered text starts at the row edge.
			im.setVisibility(View.GONE);
			// For ["a","b"] the rows read "1.a" and "2.b".
			tv.setText((i+1)+"."+array.optString(i));//添加序号 1. 2. ...
			mLayout.addView(view);
		}
	}
	
	public static void showHintText(Context mContext, JSONArray array,
			LinearLayout mLayout) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// Does not clear the layout, so each call appends rows after any existing ones.
		for (int i = 0; i < array.length(); i++) {
			View view = mLayoutInflater.inflate(R.layout.view_yao_hint, null);
			TextView tv = (TextView) view.findViewById(R.id.hint);
			tv.setText(array.optString(i));
			mLayout.addView(view);
		}
	}
	
	/**
	 * 显示提示，首尾两项隐藏小图标
	 */
	public static void showHintAndHideImage(Context mContext, JSONArray array,
			LinearLayout mLayout) {
		// For three elements only the middle icon is visible; with one or two elements no icon is
		// visible.
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		mLayout.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			View view = mLayoutInflater.inflate(R.layout.view_sign_hint, null);
			ImageView im = (ImageView)view.findViewById(R.id.hint_image);
			if(i==0){//第一个隐藏,并占着位置
				im.setVisibility(View.INVISIBLE);
			}else if(i==array.length()-1){
				// INVISIBLE keeps the icon's space, so the last row's text lines up with the rows
				// above.
				im.setVisibility(View.INVISIBLE);
			}else{
				im.setVisibility(View.VISIBLE);
			}
			
			TextView tv = (TextView) view.findViewById(R.id.hint);
			tv.setText(array.optString(i));
			mLayout.addView(view);
		}
	}

}
