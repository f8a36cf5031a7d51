/*
 * List activity that binds rows of key/value maps to an ItemBindingAdapter. Data arrives through
 * refreshListView or replaceList, which convert each object into mListMap with createMapData and
 * then post a message. MessageHandler, bound to the thread that ran onCreate, answers that message
 * with notifyDataSetChanged and passes every other code to handleMessage2.
 */
package com.synero.tools.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synero.tools.R;
import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the IActivity hooks once itself, with the list and its adapter in place.
 */
public abstract class XListActivity extends IActivity implements AdapterView.OnItemClickListener{
	
	protected ListView mListView;
	
	protected List<HashMap<String, Object>> mListMap;
	
	protected ItemBindingAdapter mAdapter;
	
	protected String[] keys;
	protected int[] ids;
	
	protected int styleResId;
	
    protected Handler handler ;
	
	protected void onCreate(Bundle view){
		superOnCreate(view);
		setContentView(setContentViewId());
		
		handler = new MessageHandler();
		mListMap = new ArrayList<HashMap<String, Object>>();
		
		initialise();
		
		// A zero id falls back to R.id.simple_list; mListView is found before findViewsById and
		// setViewsValue, so subclasses can already use it there.
		int listviewId = getListViewId();
		listviewId = listviewId==0?R.id.simple_list:listviewId;
		mListView = (ListView) findViewById(listviewId);
		
		findViewsById();
		setViewsValue();
		
		// Read after setViewsValue and just before createAdapter, which passes them to
		// ItemBindingAdapter.
		keys = getKeys();
		ids = getIds();
		styleResId = getStyleId();
		mAdapter = createAdapter();
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		setViewsOnListener();
		onStartActivity();
	}
	
	protected int getListViewId() {
		return 0;
	}
	

	
	protected ItemBindingAdapter createAdapter() {
		return new ItemBindingAdapter(this, mListMap, styleResId, keys, ids);
	}

	protected abstract String[] getKeys();

	protected abstract int[] getIds();
	
	protected abstract int getStyleId();
	
	protected abstract HashMap<String, Object> createMapData(Object obj,
			HashMap<String, Object> itemData);
	
	/**
	 * Appends only; the map returned by createMapData is the one stored, not necessarily the fresh
	 * one passed in.
	 */
	protected void addItems(List<?> obj) {
		HashMap<String, Object> itemData;
		for (Object data : obj) {
			itemData = new HashMap<String, Object>();
			itemData = createMapData(data, itemData);
			mListMap.add(itemData);
		}
	}
	
	protected void refreshListView(List<?> obj) {
		addItems(obj);
		handler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
	}

	/**
	 * Empties mListMap in place, so the adapter holding that same list sees the new rows once the
	 * refresh message is handled.
	 */
	protected void replaceList(List<?> obj) {
		mListMap.removeAll(mListMap);
		refreshListView(obj);
	}
	
	class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IWhat.MESSAGE_REFRESH_LISTVIEW:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				handleMessage2(msg);
			}
		}
	};
	
	/**
	 * 处理消息
	 */
	protected void handleMessage2(Message msg){
		
	};
}
