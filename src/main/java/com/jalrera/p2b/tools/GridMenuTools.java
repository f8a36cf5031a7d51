/*
 * Fills a GridView with menu cells through GridMenuAdapter and opens the matching screen on a tap.
 * createData turns each NavItem into a map with image, link, title, count and a target activity
 * class chosen from a key. The type field picks the cell layout and the key source: getKey for
 * UserHome, getSeq for Home. Keys without a case map to MBrowserview, which receives the item's
 * link as the "URL" extra, and two targets require login first.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.synero.tools.adapter.ISimpleAdapter;
import com.synero.tools.common.ToastTools;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.GridMenuAdapter;
import com.jalrera.p2b.bean.NavItem;
import com.jalrera.p2b.home.HomeActivity;
import com.jalrera.p2b.home.ShareActivity;
import com.jalrera.p2b.more.ActivityIndexActivity;
import com.jalrera.p2b.more.ActivityListActivity;
import com.jalrera.p2b.more.SafeActivity;
import com.jalrera.p2b.my.AddBankCardActivity;
import com.jalrera.p2b.my.BankCardManagerActivity;
import com.jalrera.p2b.my.ExperienceActivity;
import com.jalrera.p2b.my.HongBaoIndexActivity;
import com.jalrera.p2b.my.MyBusinessActivity;
import com.jalrera.p2b.my.MyCouponActivity;
import com.jalrera.p2b.my.MyMessageActivity;
import com.jalrera.p2b.my.SignActivity2;
import com.jalrera.p2b.my.YaoYiYaoActivity;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.view.MBrowserview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridMenuTools implements AdapterView.OnItemClickListener {
	/**
	 * Values for the type argument; any value other than UserHome is handled like Home.
	 */
	public static final int UserHome = 1;
	public static final int Home = 2;
	private GridView mView;
	private Context mContext;
	private ISimpleAdapter adapter;
	private List<HashMap<String, Object>> mListMap;
	private List<NavItem> list;
	private int type;

	public GridMenuTools(Context mContext, GridView mView, int type) {
		this.mView = mView;
		this.mContext = mContext;
		this.type = type;
		mListMap = new ArrayList<HashMap<String, Object>>();
		int r = R.layout.style_gridview_menu_style;
		if (type == UserHome) {
			r = R.layout.style_gridview_user_menu_style;
		}
		// Only IMAGE and TITLE are bound to views by this from/to pair; the other map entries are
		// read back in onItemClick.
		adapter = new GridMenuAdapter(mContext, mListMap, r, new String[] {
				"IMAGE", "TITLE" }, new int[] { R.id.image, R.id.txt });
		mView.setAdapter(adapter);
		mView.setOnItemClickListener(this);
	}

	public void createData(List<NavItem> list) {
		// Removing all of its own elements clears the list in place, keeping the same instance the
		// adapter holds.
		mListMap.removeAll(mListMap);
		for (NavItem bean : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("IMAGE", bean.getPath());
			map.put("URL", bean.getLink());
			map.put("TITLE", bean.getTitle());
			map.put("COUNT", bean.getRedCount());
			if (type == UserHome) {
				// The class is chosen now, so key 6's login and bank-card check uses the state at
				// createData time, not at click time.
				map.put(What.CLASS, switchUserHomeActivity(bean.getKey()));
			} else {
				map.put(What.CLASS, switchHomeActivity(bean.getSeq()));
			}
			mListMap.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * For example, key 6 for a logged-in user with zero bank cards gives AddBankCardActivity, with
	 * cards BankCardManagerActivity, and when logged out LoginActivity.
	 */
	private Class<?> switchUserHomeActivity(int key) {
		switch (key) {
		case 1:
			return SignActivity2.class;
		case 2:
			return MyCouponActivity.class;
		case 3:
			return HongBaoIndexActivity.class;
		case 4:
			return YaoYiYaoActivity.class;
		case 5:
			return MyBusinessActivity.class;
		case 6:
			if (Tools.isLogin()) {
				if (Keys.getInstance(mContext).getLoginUser().getBankCardCount() == 0) {
					return AddBankCardActivity.class;
				}
				return BankCardManagerActivity.class;
			} else {
				return LoginActivity.class;
			}
		case 7:
			return MyMessageActivity.class;
		case 8:
			return ActivityListActivity.class;
		case 9:
			return ExperienceActivity.class;
		}
		// Any key without a case, including 0, opens the link in MBrowserview.
		return MBrowserview.class;
	}

	/**
	 * Cases 1 and 5 share targets with the UserHome mapping; other keys fall back to MBrowserview.
	 */
	private Class<?> switchHomeActivity(int key) {
		switch (key) {
		case 1:
			return SignActivity2.class;
		case 2:
			return ShareActivity.class;
		case 3:
			return SafeActivity.class;
		case 4:
			return ActivityIndexActivity.class;
		case 5:
			return YaoYiYaoActivity.class;
		}
		return MBrowserview.class;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The class stored by createData for the tapped cell.
		Class<?> clazz = (Class<?>) mListMap.get(position).get(What.CLASS);
		Intent intent = new Intent();
		if (clazz == MBrowserview.class) {
			intent.setClass(mContext, clazz);
			intent.putExtra("URL", (String) mListMap.get(position).get("URL"));
		} else {
			// These two screens need a logged-in user; otherwise LoginActivity opens with a
			// What.CLASS extra, HomeActivity for the sign screen and the tapped class itself for
			// YaoYiYaoActivity.
			if (clazz == SignActivity2.class || clazz == YaoYiYaoActivity.class) {
				if (!Tools.isLogin()) {
					intent.setClass(mContext, LoginActivity.class);
					if (clazz == SignActivity2.class) {
						intent.putExtra(What.CLASS, HomeActivity.class);
					} else {
						intent.putExtra(What.CLASS, clazz);
					}
				} else {
					intent.setClass(mContext, clazz);
				}
			} else {
				intent.setClass(mContext, clazz);
			}
		}
		mContext.startActivity(intent);
	}

	/**
	 * When logged out, opens LoginActivity, shows a toast saying the user is not logged in and
	 * returns false; otherwise returns true with no side effects.
	 */
	public boolean checkLogin() {
		if (!Tools.isLogin()) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			ToastTools.show(mContext, "您还没有登录");
			return false;
		}
		return true;
	}
}
