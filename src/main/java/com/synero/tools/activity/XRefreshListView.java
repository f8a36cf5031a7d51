/*
 * Pull-to-refresh, paged list activity built on a CanRefreshLayout. onCreate sets up the layout,
 * adapter and listeners, starts a looping spinner, then calls onStartActivity. onRefresh and
 * onLoadMore, registered with the layout, set mRefreshPage, call refreshByTop or refreshByBottom,
 * then onStartHttpClient. Results return through refreshListView or refreshListViewByNew, which
 * fill mListMap, move mPageNow to the requested page and post a message; RefreshHandler then hides
 * the loading layout and redraws the list. A registered receiver clears the list and shows a
 * no-network message when its broadcast arrives.
 */
package com.synero.tools.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.R;
import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the IActivity hooks once itself, with the list, handler and refresh layout in place;
 * onNetWork runs last.
 */
public abstract class XRefreshListView extends IActivity implements
		AdapterView.OnItemClickListener ,  CanRefreshLayout.a, CanRefreshLayout.b {

	protected ListView mPullRefreshListView;

	protected List<HashMap<String, Object>> mListMap;

	protected ItemBindingAdapter adapter;

	protected int mMaxPage;

	/**
	 * The page being requested: 1 on pull-down, and the page after mPageNow on load-more.
	 */
	protected int mRefreshPage = 1;

	/**
	 * Last page that actually delivered data: with mPageNow at 2, load-more asks for 3, and if the
	 * result is null mPageNow stays 2, so the next load-more asks for 3 again.
	 */
	protected int mPageNow = 1;

	protected String[] keys;

	protected int styleResId;
	protected int[] ids;

    protected Handler mHandler;

	protected CanRefreshLayout mRefresh;

    protected ClassicRefreshView mFooter;

	protected RelativeLayout pull_refresh_list_layout;

	public void setMaxPage(int maxPage) {
		this.mMaxPage = maxPage;
	}

	private LinearLayout loadingLayout;

	private ImageView pgImg;

	private ImageView mEmptyImageView;

	@Override
	protected void onCreate(Bundle arg0) {
		superOnCreate(arg0);

		int contentLayout = setContentViewId();
		// A zero layout id falls back to simple_refresh_listview, which must then hold the other
		// ids looked up below.
		contentLayout = contentLayout == 0 ? R.layout.simple_refresh_listview : contentLayout;
		setContentView(contentLayout);

		mHandler = new RefreshHandler();
		mListMap = new ArrayList<HashMap<String, Object>>();

		initialise();

		int listViewId = getListViewId();
		// A zero id falls back to can_content_view.
		listViewId = listViewId == 0 ? R.id.can_content_view : listViewId;

		pull_refresh_list_layout = (RelativeLayout) findViewById(R.id.pull_refresh_list_layout);
		mPullRefreshListView = (ListView) findViewById(listViewId);
		loadingLayout = (LinearLayout) findViewById(R.id.content_loading_layout);
		pgImg = (ImageView) findViewById(R.id.progressId);

		mRefresh = (CanRefreshLayout) findViewById(R.id.refresh);
		mFooter = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);

        findRefreshImageViews();

		findViewsById();

		setViewsValue();

		keys = getKeys();
		ids = getIds();
		styleResId = getStyleId();
		adapter = createAdapter();

		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);

		// The dimension is truncated to whole pixels by the int cast.
		mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
		mRefresh.setOnRefreshListener(this);
		mRefresh.setOnLoadMoreListener(this);

        setViewsOnListener();

		//无网络的广播监听
		mReceiver = new NoNetReceiver();
		// Unregistered in onDestroy, which checks mReceiver for null first.
		registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));

		// Turns pgImg from -360 to 0 degrees about its centre every 1800 ms; a repeat count of -1
		// repeats it without end.
		Animation loadingAnimation2 = new RotateAnimation(-360.0f, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		loadingAnimation2.setDuration(1800);
		loadingAnimation2.setFillAfter(true);
		loadingAnimation2.setInterpolator(new LinearInterpolator());
		loadingAnimation2.setStartOffset(0);
		loadingAnimation2.setRepeatCount(-1);

		pgImg.startAnimation(loadingAnimation2);

		onStartActivity();

        onNetWork();
	}

    protected int getListViewId() {
        return 0;
    }

	private NoNetReceiver mReceiver;

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	class NoNetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {

			String actionStr = arg1.getAction();
			// Views are looked up on each broadcast and skipped when absent, and any exception is
			// printed rather than thrown.
			if (actionStr.equals("com.jalrera.p2p.nonet")) {
				try {
					System.out.println("无网络---------------");

					LinearLayout imageLayout = (LinearLayout) XRefreshListView.this.findViewById(R.id.refresh_image_layout);
					if (imageLayout != null && imageLayout.getVisibility() == View.GONE) {
						imageLayout.setVisibility(View.VISIBLE);
					}

					mListMap.removeAll(mListMap);
					mRefresh.a();
					mRefresh.b();
					adapter.notifyDataSetChanged();

					ImageView pullImage = (ImageView) XRefreshListView.this.findViewById(R.id.pull_refresh_image);
					if (pullImage != null) {
						// The loading layout is hidden only when the pull image exists.
						loadingLayout.setVisibility(View.GONE);
						pullImage.setImageResource(R.drawable.nonetwork);
					}

					TextView pullImageInfo = (TextView) XRefreshListView.this.findViewById(R.id.pull_refresh_image_info);

					if (pullImageInfo != null) {
						pullImageInfo.setVisibility(View.VISIBLE);
						pullImageInfo
								.setText("您的网络不太给力\n请检查设备是否正常联网~");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected ItemBindingAdapter createAdapter() {
		return new ItemBindingAdapter(this, mListMap, styleResId, keys,
				ids);
	}

	protected abstract void onStartHttpClient();

    public void onNetWork() {

    };

    public void findRefreshImageViews() {

    };

	protected abstract String[] getKeys();

	protected abstract int[] getIds();

	protected abstract int getStyleId();

	protected abstract HashMap<String, Object> createMapData(Object obj,
			HashMap<String, Object> itemData);

	protected abstract void refreshByTop() throws Exception;

	protected abstract void refreshByBottom() throws Exception;
	
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IWhat.MESSAGE_REFRESH_LISTVIEW:
				// Hides the loading layout the first time a refresh message arrives; later
				// messages find it already gone.
				if (loadingLayout.getVisibility() == View.VISIBLE)
					loadingLayout.setVisibility(View.GONE);

				mRefresh.a();
				mRefresh.b();

				adapter.notifyDataSetChanged();
				break;
			default:
				// Codes other than MESSAGE_REFRESH_LISTVIEW go to the overridable handleMessage
				// below.
				XRefreshListView.this.handleMessage(msg);
			}
		}
	};

	protected void handleMessage(Message msg) {

	};

	protected void setListViewData(List<?> obj) {
		HashMap<String, Object> itemData;
		for (Object data : obj) {
			itemData = new HashMap<String, Object>();
			itemData = createMapData(data, itemData);
			mListMap.add(itemData);
		}
	}

	/**
	 * A null list leaves the rows and mPageNow unchanged but still posts the message, so the
	 * handler runs after a failed request too.
	 */
	protected void refreshListView(List<?> obj) {
		if (obj != null) {
			mPageNow = mRefreshPage;
			setListViewData(obj);
		}
		mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
	}
	
	/**
	 * Rows are cleared only when obj is non-null, so a failed pull-down keeps the old list on
	 * screen.
	 */
	protected void refreshListViewByNew(List<?> obj) {
		if (obj != null) {
			mListMap.removeAll(mListMap);
		}
		refreshListView(obj);
	}

    /**
     * A throw from refreshByBottom skips onStartHttpClient; either exception is printed and
     * swallowed, leaving mRefreshPage one past mPageNow.
     */
    @Override
    public void onLoadMore() {
        try {
            // mPageNow follows once the page arrives, and onRefresh resets it to 1.
            mRefreshPage = mPageNow + 1;
            refreshByBottom();
            onStartHttpClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both counters so the request asks for page 1, e.g. after page 3 had been shown;
     * exceptions are printed and swallowed as in onLoadMore.
     */
    @Override
    public void onRefresh() {
        try {
            mPageNow = 1;
            mRefreshPage = 1;
            refreshByTop();
            onStartHttpClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Shifts the position down by the header count, so the first row passes 0.
		onListViewItemClick(arg0, arg1, arg2 - mPullRefreshListView.getHeaderViewsCount(), arg3);
	}

	protected abstract void onListViewItemClick(AdapterView<?> arg0,
			View arg1, int arg2, long arg3);


}
