/*
 * Drives a paged pull-to-refresh list: onViewCreated looks up the views, builds the adapter over
 * mListMap and registers a no-network broadcast receiver, while subclasses supply layout ids, keys
 * and request logic through the abstract hooks. A pull down calls onRefresh and a pull up calls
 * onLoadMore; each sets mRefreshPage, then calls refreshByTop or refreshByBottom and then
 * onStartHttpClient. Results come back through refreshListView or refreshListViewByNew, which turn
 * each bean into a row map with createMapData and post a message so MessageHandler redraws the
 * list. onNetWork runs on every resume, and also once per created view when the page becomes
 * visible, tracked by isStart and isVisible.
 */
package com.synero.tools.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.tools.R;
import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class XRefreshListViewFragment extends Fragment implements AdapterView.OnItemClickListener,
		CanRefreshLayout.a, CanRefreshLayout.b {

	/**
	 * Row data for the adapter; a new list is made in each onViewCreated before initialise(), so
	 * subclasses can use it from initialise() on.
	 */
	protected List<HashMap<String, Object>>	mListMap;
	protected Handler						mHandler;

	/**
	 * ids, keys and styleResId are read from the subclass just before the adapter is built, and
	 * stay null or zero until then.
	 */
	protected int[]							ids;
	protected String[]						keys;
	protected int							styleResId;
	protected CanRefreshLayout					mRefresh;
	private ClassicRefreshView					mFooter;
	protected ListView						mPullRefreshListView;
	protected ItemBindingAdapter			adapter;
	protected LinearLayout					noNetworkLayout;
	private ImageView						mEmptyImageView;
	protected LinearLayout					loadingLayout;

	/**
	 * mRefreshPage is the page being asked for: 1 on refresh, mPageNow + 1 on load more. This
	 * class only reads mPageNow.
	 */
	protected int							mRefreshPage	= 1;
	protected int							mPageNow		= 1;

	/**
	 * isVisible mirrors the user visible hint; isStart records whether onNetWork has already run
	 * for the current view.
	 */
	protected boolean						isVisible		= false;
	private boolean							isStart			= true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset per view, so each newly created view gets its own first fetch.
		isStart = false;
		int id = setContentViewId();
		// Zero from the subclass falls back to the shared default layout.
		id = id == 0 ? R.layout.simple_refresh_listview : id;
		View view = inflater.inflate(id, null);

		// isStart starts as true, so a visible hint that arrives before any view exists does not
		// fetch; this branch does that fetch once the view is created.
		if (isVisible) {
			isStart = true;
			onNetWork();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * Fetches only if nothing has run yet for this view, so repeated visible hints do not reload.
	 */
	protected void onVisible() {
		if (!isStart) {
			isStart = true;
			onNetWork();
		}
	}

	protected void onInvisible() {

	}

	public abstract int setContentViewId();

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, regardless of isStart.
		onNetWork();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The Handler binds to the thread running onViewCreated, so list redraws always happen
		// there, even when refreshListView is called from another thread.
		mHandler = new MessageHandler();
		mListMap = new ArrayList<HashMap<String, Object>>();
		// initialise() runs after mHandler and mListMap exist but before any view lookup.
		initialise();
		int id = this.getListViewId();
		id = id == 0 ? R.id.can_content_view : id;
		mPullRefreshListView = (ListView) view.findViewById(id);
		mRefresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		mFooter = (ClassicRefreshView) view.findViewById(R.id.can_refresh_footer);

		loadingLayout = (LinearLayout) view.findViewById(R.id.content_loading_layout);
		// The progress image is looked up in the activity's views, not this fragment's. The
		// activity layout must contain it, or pgImg is null and startAnimation below throws.
		pgImg = (ImageView) getActivity().findViewById(R.id.progressId);
		findRefreshImageViews();
		findViewsById();
		setViewsValue();

		// These must be read before createAdapter, which passes them to the adapter constructor.
		keys = this.getKeys();
		ids = this.getIds();
		styleResId = this.getStyleId();
		adapter = createAdapter();
		mPullRefreshListView.setAdapter(adapter);

		mPullRefreshListView.setOnItemClickListener(this);
		setViewsOnListener();
		// When the view is created again, the earlier receiver is removed first, so only one stays
		// registered.
		if (mReceiver != null)
			getActivity().unregisterReceiver(mReceiver);
		mReceiver = new NoNetworkReceiver();
		getActivity().registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));

		// One full turn around the image centre, from -360 to 0 degrees, every 1800 ms; a repeat
		// count of -1 makes it loop forever.
		Animation animation = new RotateAnimation(-360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1800);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		animation.setStartOffset(0);
		// 设置一直循环
		animation.setRepeatCount(-1);
		pgImg.startAnimation(animation);
		// onStartActivity runs only after the adapter, click listener and receiver are in place.
		this.onStartActivity();
		mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
		mRefresh.setOnRefreshListener(this);
		mRefresh.setOnLoadMoreListener(this);

	}

	@Override
	public void onDestroy() {
		// The receiver was registered on the activity, so it is removed there too.
		if (mReceiver != null)
			getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public abstract void initialise();

	public abstract void findViewsById();

	public abstract void setViewsValue();

	public abstract void setViewsOnListener();

	public abstract void onStartActivity();

	public abstract void onNetWork();

	protected abstract int[] getIds();

	protected abstract String[] getKeys();

	protected abstract int getStyleId();

	/**
	 * The default adapter uses the fields filled in just before it is called in onViewCreated;
	 * override it to bind rows differently.
	 */
	protected ItemBindingAdapter createAdapter() {
		return new ItemBindingAdapter(this.getActivity(), mListMap, styleResId, keys, ids);
	}

	protected int getListViewId() {
		return 0;
	}

	/**
	 * Gets a fresh empty map per bean; the returned map is the one stored as the row.
	 */
	protected abstract HashMap<String, Object> createMapData(Object bean, HashMap<String, Object> map);

	/**
	 * Gets every message code other than the list refresh; the empty default ignores them.
	 */
	protected void handleMessage(Message msg) {

	};

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// -6: list data changed, finish refresh/load-more and redraw
			case IWhat.MESSAGE_REFRESH_LISTVIEW:
				// Hides the loading layout the first time data comes back; later messages leave it
				// alone.
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);

				}
				mRefresh.a();
				mRefresh.b();
				adapter.notifyDataSetChanged();
				break;
			default:
				// Any other message code goes to the fragment's overridable handleMessage.
				XRefreshListViewFragment.this.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * Appends and never clears: 10 existing rows plus a 5-item list gives 15.
	 */
	protected void setListViewData(List<?> list) {
		for (Object obj : list) {
			HashMap<String, Object> mMap = new HashMap<String, Object>();
			mMap = createMapData(obj, mMap);
			mListMap.add(mMap);
		}
	}

	/**
	 * A null list still posts the message, which ends the refresh or load-more state without
	 * changing any rows.
	 */
	protected void refreshListView(List<?> list) {
		if (list != null)
			setListViewData(list);
		mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
	}

	/**
	 * Replaces rows: 10 existing rows and a 5-item list gives 5; a null list keeps all 10 and only
	 * ends the refresh.
	 */
	protected void refreshListViewByNew(List<?> list) {
		if (list != null)
			mListMap.removeAll(mListMap);
		refreshListView(list);
	}

	protected abstract void refreshByTop() throws Exception;

	protected abstract void refreshByBottom() throws Exception;

	protected abstract void onStartHttpClient();



	class NoNetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jalrera.p2p.nonet")) {
				try {
					System.out.println("无网络---------------");
					// These views are looked up in the activity, and any that are missing are
					// skipped.
					LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.refresh_image_layout);
					if (layout != null)
						if (layout.getVisibility() == View.GONE)
							layout.setVisibility(View.VISIBLE);
					// All rows are cleared and redrawn, so the list is empty behind the no-network
					// image.
					mListMap.removeAll(mListMap);
					mRefresh.a();
					mRefresh.b();
					adapter.notifyDataSetChanged();
					ImageView imageView = (ImageView) getActivity().findViewById(R.id.pull_refresh_image);
					if (imageView != null) {
						loadingLayout.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.nonetwork);
					}
					TextView textView = (TextView) getActivity().findViewById(R.id.pull_refresh_image_info);
					if (textView != null)
						textView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		try {
			// The next page is requested; mPageNow follows once that page arrives.
			mRefreshPage = mPageNow + 1;
			// refreshByBottom sees the new page number, e.g. 4 when mPageNow is 3; if it throws,
			// onStartHttpClient is skipped.
			refreshByBottom();
			onStartHttpClient();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		try {
			// A pull down always restarts from page 1 before refreshByTop runs; an exception skips
			// onStartHttpClient.
			mRefreshPage = 1;
			refreshByTop();
			onStartHttpClient();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private NoNetworkReceiver	mReceiver;
	private ImageView			pgImg;

	/**
	 * Empty hook, called in onViewCreated just before findViewsById.
	 */
	public void findRefreshImageViews() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is lowered by the header count before it reaches subclasses, so the first
		// adapter row arrives as 0.
		onListViewItemClick(parent, view, position - mPullRefreshListView.getHeaderViewsCount(), id);
	}

	protected abstract void onListViewItemClick(AdapterView<?> parent, View view, int position, long id);
}
