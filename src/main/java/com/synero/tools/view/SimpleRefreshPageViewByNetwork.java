/*
 * Serves as a base for list screens that load pages of data over HTTP into a pull-to-refresh list,
 * reloading or appending as the user pulls. The constructor runs onCreate, which wires up the
 * list, adapter and listeners, and then the subclass's onInit. onStart sends the first request for
 * mUrl with the page number appended. Each successful response passes through onHttpClientSuccess,
 * where the subclass turns it into items and createMapData turns each item into a row map in
 * mListMap. RefreshHandler then hides the loading view and notifies the adapter. mRefreshPage
 * holds the page being requested, and mPageNow holds the page last received.
 */
package com.synero.tools.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synero.tools.R;
import com.synero.tools.adapter.MapListAdapter;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SimpleRefreshPageViewByNetwork extends IPageView implements
		AdapterView.OnItemClickListener, OnHttpClientListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	protected Handler mHandler;
	protected HttpManager mClient;
	protected String mUrl;
	protected List<HashMap<String, Object>> mListMap;
	protected MapListAdapter adapter;
	protected PullToRefreshListView mPullRefreshListView;
	private LinearLayout loadingLayout;
	/**
	 * 列表项数据的键
	 */
	protected String[] keys;
	/**
	 * 对应的ViewID
	 */
	protected int[] ids;

	protected int styleResId;

	protected int mRefreshPage = 1;
	/**
	 * 当前加载过的页数
	 */
	protected int mPageNow = 1;
	
	private ImageView mEmptyImageView;
	private LinearLayout noNetworkLayout;



	public SimpleRefreshPageViewByNetwork(Context context, View view) {
		super(context, view);
		onCreate();
		onInit();
	}

	public void onStart() {
		if (mUrl != null) {
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			// A subclass that sends its own request returns true from onStartHttpClient to skip
			// this default GET. The page number is appended as text, so an mUrl ending in page=
			// with mPageNow 1 requests page=1.
			if (!onStartHttpClient())
				mClient.doGet(mUrl + mPageNow, (Object) null);
		}
	}

    protected int getListViewId() {
        return 0;
    }

	public void onCreate() {
		mHandler = new RefreshHandler();
		mListMap = new ArrayList<HashMap<String, Object>>();

        int listViewId = getListViewId();
		// Zero means the subclass gave no list id, so the default list id is used.
		if (listViewId == 0) {
            listViewId = R.id.pull_refresh_list;
        }

		mPullRefreshListView = (PullToRefreshListView) ((Activity) mContext)
                .findViewById(listViewId);

		loadingLayout = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.content_loading_layout);

		// keys, ids and styleResId are read before createAdapter because the adapter is built from
		// them. The adapter also shares mListMap, so later changes to mListMap appear after
		// notifyDataSetChanged.
		keys = getKeys();
		ids = getIds();
		styleResId = getStyleId();

		adapter = createAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
	}

	protected MapListAdapter createAdapter() {
		return new MapListAdapter(mContext, mListMap, styleResId, keys, ids);
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public abstract void onInit();

	/** 列表项点击回调 */
	protected abstract void onListViewItemClick(AdapterView<?> parent,
                                                View view, int position, long id);

	protected abstract int[] getIds();

	protected abstract String[] getKeys();

	protected abstract int getStyleId();

	protected abstract HashMap<String, Object> createMapData(Object item,
			HashMap<String, Object> map);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one, so a click at position 1 reaches
		// onListViewItemClick as position 0.
		onListViewItemClick(parent, view, position - 1, id);
	}

	protected abstract boolean onStartHttpClient();

	protected void refreshListView(List<?> forums) {
		if (forums != null) {
			// A page-1 response replaces the rows, while any later page is appended.
			if (mPageNow == 1) {
				mListMap.removeAll(mListMap);
			}
			setListViewData(forums);
		}
		// This message is sent even when forums is null, so the handler still runs after a
		// response with no items.
		mHandler.sendEmptyMessage(RefreshHandler.start_data_loading);
	}

	protected void setListViewData(List<?> forums) {
		for (Object item : forums) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The map that createMapData returns is the one added, whether or not it is the map
			// passed in.
			map = createMapData(item, map);
			mListMap.add(map);
		}
	}

	protected void handleMessage(Message msg) {
	}

	class RefreshHandler extends Handler {
		public static final int start_data_loading = -6;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case start_data_loading:
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}
				mPullRefreshListView.f();
				adapter.notifyDataSetChanged();
				break;
			default:
				// Any other message code goes to the overridable handleMessage above, which does
				// nothing by default.
				SimpleRefreshPageViewByNetwork.this.handleMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		if (mPullRefreshListView.g()) {
			try {
				// A top pull reloads page 1. A bottom pull asks for the next page: with mPageNow
				// 2, mRefreshPage becomes 3, and mPageNow follows once that page arrives.
				mRefreshPage = 1;
				refreshByTop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				mRefreshPage = mPageNow + 1;
				refreshByBottom();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!onStartHttpClient()) {
			mClient.doGet(mUrl + mRefreshPage, (Object) null);
		}
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	protected abstract void refreshByTop() throws Exception;

	protected abstract void refreshByBottom() throws Exception;

	public abstract List<?> onHttpSuccess(String url, Object tag, String result);

	public void onHttpClientStart(String url, Object tag) {
	}

	public void onHttpClientTimeOut(String url, Object tag) {
	}

	public void onHttpClient404(String url, Object tag) {
	}

	public void onHttpClientSuccess(String url, Object tag, String result) {
		// mPageNow is updated before refreshListView so that method's page-1 check sees the page
		// just received. It changes even when onHttpSuccess returns null.
		mPageNow = mRefreshPage;
		refreshListView(onHttpSuccess(url, tag, result));
	}

	public void onHttpclientExeception(String url, Object tag) {
	}

	public void onNoNetwork(String url, Object tag) {
	}

	public void onError(String url, Object tag) {
	}

	public void onResult(String url, Object tag) {
	}

}
