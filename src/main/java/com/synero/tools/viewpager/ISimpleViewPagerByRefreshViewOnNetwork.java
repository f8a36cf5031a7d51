/*
 * List page that loads paged data over HTTP into a ListView, with pull-to-refresh, load-more, and
 * images for empty or no-network states. onCreate makes the handler and row list, onFindViewById
 * finds the views and registers the fragment as refresh and load-more listener, and onStartView
 * builds the adapter and requests the first page. Requests append a page number to getUrl.
 * onHttpClientSuccess commits the requested page and passes the subclass-parsed list to
 * refreshListView. That method fills mListMap and posts a message, so RefreshHandler hides the
 * loading view and redraws. A no-network broadcast clears the list and shows the no-network image.
 */
package com.synero.tools.viewpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.synero.tools.R;
import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click, HTTP and refresh listener interfaces so that the fragment itself receives
 * all of those callbacks.
 */
public abstract class ISimpleViewPagerByRefreshViewOnNetwork extends ISimplePageFragment implements  AdapterView.OnItemClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b{

	protected int styleResId;
	protected int[] ids;
	protected String[] keys;
	protected List<HashMap<String, Object>> mListMap;
	/**
	 * Page number of the request in flight. It differs from mPageNow, the last page that loaded
	 * successfully, until the response arrives.
	 */
	protected int mRefreshPage = 1;
	protected ItemBindingAdapter adapter;
	protected HttpManager mClient;
	private LinearLayout loadingLayout;
	private ImageView pgImg;
	private CanRefreshLayout mRefresh;
	private LinearLayout mRefreshImageLayout;
	private ImageView imageView;
	private ClassicRefreshView mFooter;
	private TextView mTextView;
	protected ListView mPullRefreshListView;
	protected int mPageNow = 1;
	/**
	 * -1 means no page limit is known, so the end-of-data check in refreshListView is skipped.
	 */
	private int mMaxPage = -1;
	private boolean isStart = false;
	private int imageResId = 0;
	protected Handler mHandler;
	private NetworkReceiver mReceiver;
	
	public void setMaxPage(int maxPage){
		mMaxPage = maxPage;
	}
	/**
	 * The receiver is registered on the passed context and later unregistered through mContext in
	 * onDestroy.
	 */
	public ISimpleViewPagerByRefreshViewOnNetwork(int position, int layoutId, Context context) {
		super(position, layoutId, context);
		mReceiver = new NetworkReceiver();
		context.registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));
	}
	/**
	 * No receiver is registered here, so mReceiver stays null and onDestroy skips unregistering.
	 */
	public ISimpleViewPagerByRefreshViewOnNetwork() {
		super();
	}
	class NetworkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalrera.p2p.nonet")) {
				try {
					if (mRefreshImageLayout != null && mRefreshImageLayout.getVisibility() == View.GONE) {
						mRefreshImageLayout.setVisibility(View.VISIBLE);
					}
					// The list is emptied, and refreshListView(null) adds no rows but still posts
					// the redraw message, so the list shows empty. A broadcast that arrives before
					// onCreate or onFindViewById has run meets null fields, and the catch prints
					// and drops that exception.
					mListMap.removeAll(mListMap);
					mRefresh.a();
					mRefresh.b();
					refreshListView(null);
					if (imageView != null) {
						loadingLayout.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.nonetwork);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	protected void handleMessage(Message msg){
		
	}
	/**
	 * Created in onCreate, so it uses that thread's looper and runs adapter updates there. Message
	 * codes other than the list refresh are forwarded to the overridable handleMessage, letting
	 * subclasses post their own codes through mHandler.
	 */
	class RefreshHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case IWhat.MESSAGE_REFRESH_LISTVIEW:
					if (loadingLayout.getVisibility() == View.VISIBLE) {
						loadingLayout.setVisibility(View.GONE);
					}
					mRefresh.a();
					mRefresh.b();
					System.out.println("Adapter");
					System.out.println(adapter == null);
					adapter.notifyDataSetChanged();
					break;
				default:
					ISimpleViewPagerByRefreshViewOnNetwork.this.handleMessage(msg);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * 请求的Url前缀，后面拼接页码；为null时不发起请求
	 */
	public abstract String getUrl();
	/**
	 * 必填项，Item中绑定数据的控件Id
	 */
	public abstract int[] getIds();
	
	/**
	 * 必填项，绑定出来的数据映射关系，形式如(date,title)
	 */
	public abstract String[] getKeys();
	public abstract int getStyleId();
	/**
	 * 返回ListView的Id，返回0时使用默认Id
	 */
	public abstract int getListViewId();
	
	/**
	 * 请求Http成功，处理数据后，返回列表数据
	 */
	public abstract List<?> onHttpSuccess(String url, Object object, String result);
	/**
	 * 首次请求网络的参数
	 */
	public abstract Object getHttpObject();
	/**
	 * 加载新的一页时，处理List
	 */
	protected abstract void refreshByBottom() throws Exception;
	/**
	 * 清空已经加载的List处理操作
	 */
	protected abstract void refreshByTop() throws Exception;
	/**
	 * 处理条目点击事件
	 */
	protected abstract void onListViewItemClick(AdapterView<?> adapter, View view, int position, long id);
	/**
	 * 显示空数据时，处理相关
	 */
	public abstract void showEmptyText(int position, TextView textView);
	/**
	 * 创建请求Map的Map的封装，用于List展现，返回空Map时不加入列表
	 */
	protected abstract HashMap<String, Object> createMapData(Object object, HashMap<String, Object> map);
	/**
	 * 返回true时不发起默认请求，由子类自行处理
	 */
	protected abstract boolean onStartHttpClient();
	
	public void onStartActivity(){
		
	}
	@Override
	public void onCreate() {
		mHandler = new RefreshHandler();
		mListMap = new ArrayList<HashMap<String,Object>>();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
	@Override
	public void onFindViewById(View view) {
		int listViewId = getListViewId();
		// A list view id of 0 falls back to the default id.
		mPullRefreshListView = (ListView) view.findViewById(listViewId == 0 ? R.id.can_content_view : listViewId);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.content_loading_layout);
		pgImg = (ImageView) view.findViewById(R.id.progressId);
		imageView = (ImageView) view.findViewById(R.id.pull_refresh_image);
		mRefreshImageLayout = (LinearLayout) view.findViewById(R.id.refresh_image_layout);
		mTextView = (TextView) view.findViewById(R.id.pull_refresh_image_info);
		mRefresh = (CanRefreshLayout)view.findViewById(R.id.refresh);
		mFooter = (ClassicRefreshView)view.findViewById(R.id.can_refresh_footer);
		mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
		mRefresh.setOnRefreshListener(this);
		mRefresh.setOnLoadMoreListener(this);
	}
	
	/**
	 * Reads keys, ids and styleResId, so it must run after onStartView has filled them. Subclasses
	 * may override it to supply another adapter.
	 */
	protected ItemBindingAdapter createAdapter(){
		System.out.println("CreateAdapter");
		return new ItemBindingAdapter(mContext, mListMap, styleResId, keys, ids);
	}
	@Override
	public void onStartView() {
		keys = getKeys();
		ids = getIds();
		styleResId = getStyleId();
		adapter = createAdapter();
		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);
		// With a null URL no client is created, the spinner never starts, and both onRefresh and
		// onLoadMore send nothing because mClient stays null.
		if (getUrl() != null) {
			mClient = new HttpManager(mContext);
			mClient.setListener(this);
			if (!onStartHttpClient()) {
				// The page number is appended to the prefix. For example, prefix P with mPageNow 1
				// requests P1.
				mClient.doGet(getUrl() + mPageNow, getHttpObject());
			}
			// Spins the progress image one full turn every 1800 ms, around its centre, without
			// end.
			Animation anim = new RotateAnimation(-360f, 0f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1800);
			anim.setFillAfter(true);
			anim.setInterpolator(new LinearInterpolator());
			anim.setStartOffset(0);
			anim.setRepeatCount(Animation.INFINITE);
			pgImg.startAnimation(anim);
			onStartActivity();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The position handed on is less the header count, so the first row arrives as 0.
		onListViewItemClick(adapter, view, position - mPullRefreshListView.getHeaderViewsCount(), id);
	}
	
	public boolean isShowImage() {
		return true;
	}
	public void setImageResid(int resId){
		imageResId = resId;
	}
	public void setImageResid(int resId, String objectStr){
		imageResId = resId;
	}
	protected void refreshListView(List<?> result) {
		System.out.println("Page : " + mPageNow + "  -  " + (result == null));
		if (result != null) {
			// The first page replaces the list. An empty first page shows the empty image and text
			// when isShowImage allows it; a non-empty one hides the image layout.
			if (mPageNow == 1) {
				if (result.size() == 0) {
					if (isShowImage()) {
						loadingLayout.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.nothing2);
						showEmptyText(position, mTextView);
						mRefresh.a();
						mRefresh.b();
						mRefreshImageLayout.setVisibility(View.VISIBLE);
					}
				}else {
					mRefreshImageLayout.setVisibility(View.GONE);
					mRefresh.a();
					mRefresh.b();
				}
				// Clearing happens before setListViewData below, so page 1 replaces the old rows
				// while later pages append.
				mListMap.removeAll(mListMap);
			}else{
				System.out.println("-----------------------------------");
				// An empty later page means there is no more data, so the end-of-loading toast is
				// shown.
				if (result.size() == 0) {
					ToastUtil.showLoadingEnd(mContext);
					System.out.println("AAAAAAAAAAAAAAA");
					mRefresh.a();
					mRefresh.b();
				}
			}
			// For example, with mMaxPage 3, a non-empty page 3 shows the end toast. An empty first
			// page is left out because the empty image already covers it.
			if (mMaxPage != -1 &&  mMaxPage == mPageNow) {
				if (mPageNow != 1 || result.size() != 0) {
					System.out.println("BBBBBBBBBBBBBBBBB");
					ToastUtil.showLoadingEnd(mContext);
					mRefresh.a();
					mRefresh.b();
					if (mPageNow != 1) {
					}
				}
			}
			setListViewData(result);
		}
		// Sent even for a null result, so the loading view is always hidden and the adapter
		// redrawn.
		mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
	}
	protected void setListViewData(List<?> result){
		for (Object objectMap : result) {
			HashMap<String, Object> map = createMapData(objectMap, new HashMap<String, Object>());
			// createMapData returning an empty map drops that item from the list.
			if (map.size() > 0) {
				mListMap.add(map);
			}
		}
	}
	@Override
	public void onLoadMore() {
		try {
			// After page 2 this requests page 3; mPageNow follows once that page arrives.
			mRefreshPage = mPageNow + 1;
			refreshByBottom();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When onStartHttpClient returns true, the subclass makes the request itself. Without a
		// client (a null URL) no request is sent.
		if (mClient != null && !onStartHttpClient()) {
			mClient.doGet(getUrl() + mRefreshPage, (Object) null);
		}
	}
	
	@Override
	public void onRefresh() {
		try {
			mRefreshPage = 1;
			refreshByTop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// As with load-more, mPageNow stays unchanged until the response succeeds.
		if (mClient != null && !onStartHttpClient()) {
			mClient.doGet(getUrl() + mRefreshPage, (Object) null);
		}
	}
	@Override
	public void onHttpClientStart(String url, Object o) {
		
	}

	@Override
	public void onHttpClientTimeOut(String url, Object o) {}

	@Override
	public void onHttpClient404(String url, Object o) {}
	public void onComplete(){
		mRefresh.a();
		mRefresh.b();
	}
	@Override
	public void onHttpClientSuccess(String url, Object o, String result) {
		// mPageNow advances only on success, so a failed load-more requests the same page again
		// next time.
		mPageNow = mRefreshPage;
		refreshListView(onHttpSuccess(url, o, result));
	}

	@Override
	public void onHttpclientExeception(String url, Object o) {
		
	}

	@Override
	public void onNoNetwork(String url, Object o) {}

	@Override
	public void onError(String url, Object o) {}

	@Override
	public void onResult(String url, Object o) {
		// Every request ends here, a failed one too, so the pull or load-more always closes.
		onComplete();
	}
	
}
