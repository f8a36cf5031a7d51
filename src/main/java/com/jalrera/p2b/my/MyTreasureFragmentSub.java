/*
 * Shows the signed-in user's investments as a paged, pull-to-refresh list. onViewCreated runs
 * initialise, which wires up the views, the adapter, the HTTP client, the handler and a broadcast
 * receiver. onResume, onRefresh and onLoadMore set mRefreshPage, and onStartActivity then requests
 * that page with tag 1. A successful reply updates mPageNow and mMaxPage, and showList turns each
 * MyTreasure into a row map in mListMap, the list the adapter reads. RefreshHandler then redraws
 * the list, and a no-network broadcast clears it and shows a no-network image.
 */
package com.jalrera.p2b.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.MyTreasureAdapter;
import com.jalrera.p2b.bean.MyTreasure;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyTreasureFragmentSub extends Fragment implements AdapterView.OnItemClickListener, OnHttpClientListener, CanRefreshLayout.a, CanRefreshLayout.b {

	protected ItemBindingAdapter adapter;

	protected List<HashMap<String, Object>> mListMap;
	protected CanRefreshLayout mRefresh;
	protected ListView mPullRefreshListView;
	private ClassicRefreshView mFooter;

	private NetworkErrorReceiver mReceiver;

	private HttpManager mClient;

	private RefreshHandler mHandler;

	private int mRefreshPage = 1;
	private int mPageNow = 1;
	private int mMaxPage;
	private int mOrderBy = 0;
	private LinearLayout regular_load_layout;
	private TextView mTextView;
	private ImageView imageView;

	private LinearLayout mRefreshImageLayout;

	private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView is kept because initialise looks up every view through it, so it must be set
        // before onViewCreated runs.
        mView = inflater.inflate(R.layout.simple_refresh_listview, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialise has to run first: it creates the views, the handler and the client that
        // onResume and every HTTP callback use.
        initialise();
		findViewsById();
		setViewsValue();
		setViewsOnListener();
    }

    /**
     * Each resume shows the loading layout again and re-requests page 1, which replaces the rows
     * loaded so far.
     */
    @Override
	public void onResume() {
		super.onResume();

		// 重新显示加载布局后请求数据
		if (regular_load_layout.getVisibility() == View.GONE) {
			regular_load_layout.setVisibility(View.VISIBLE);
		}
		mRefreshPage = 1;
		onStartActivity();
	}

    @Override
	public void onDestroy() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
        super.onDestroy();
	}

    public void initialise() {
		// Any receiver from an earlier view creation is unregistered first, so two receivers never
		// stay registered for the same action.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = new NetworkErrorReceiver();
		getActivity().registerReceiver(mReceiver, new IntentFilter("com.jalrera.p2p.nonet"));
	    imageView = (ImageView) mView.findViewById(R.id.pull_refresh_image);
	     mTextView = (TextView) mView.findViewById(R.id.pull_refresh_image_info);
	    mRefreshImageLayout = (LinearLayout) mView.findViewById(R.id.refresh_image_layout);
		mHandler = new RefreshHandler();
		// 初始化listview
	    mRefresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
	    mFooter = (ClassicRefreshView) mView.findViewById(R.id.can_refresh_footer);
	    regular_load_layout = (LinearLayout) mView.findViewById(R.id.content_loading_layout);

	    mPullRefreshListView = (ListView) mView.findViewById(R.id.can_content_view);
		mPullRefreshListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.nothing_layout, null));
		// The list must exist before createAdapter runs, because the adapter is built on this same
		// list object; showList changes it in place and the adapter shows the change after
		// notifyDataSetChanged.
		mListMap = new ArrayList<HashMap<String, Object>>();

		adapter = createAdapter();
        mRefresh.setHeaderHeight((int) getResources().getDimension(R.dimen.pull_refresh_min_height));
		mRefresh.setOnRefreshListener(this);

        mRefresh.setOnLoadMoreListener(this);

		mPullRefreshListView.setAdapter(adapter);

		mPullRefreshListView.setOnItemClickListener(this);

		mClient = new HttpManager(getActivity());
		mClient.setListener(this);
	}

    public void findViewsById() {

	}

    public void setViewsValue() {

	}

    public void setViewsOnListener() {

	}


    public void onStartActivity() {

		// Tag 1 is the only request tag that onHttpClientSuccess acts on.
		mClient.doGet(ApiUrls.productInvestListUrl(mRefreshPage, 0), 1);
	}

	// --------------------数据/点击事件/活动跳转---------------------------//
	@Override
	public void onHttpClientStart(String url, Object param) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object param) {

	}

	@Override
	public void onHttpClient404(String url, Object param) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object param, String result) {
		// Nothing happens unless handleApiResponseQuiet accepts the result, and any exception
		// while parsing is swallowed, which leaves the current rows in place.
		if (UserSession.handleApiResponseQuiet(getActivity(), result)) {
			try {
				if ((Integer) param == 1) {
					if (regular_load_layout.getVisibility() == View.VISIBLE) {
						regular_load_layout.setVisibility(View.GONE);
					}
					// mPageNow only moves here, so a failed request leaves it alone and the next
					// load-more asks for the same page again.
					mPageNow = mRefreshPage;
					JSONObject json = UserSession.parseDataObject(result);
					// optInt gives 0 when "pages" is missing, and then onLoadMore never fetches
					// beyond the first page.
					mMaxPage = json.optInt("pages");
					showList(MyTreasure.parseList(json.optJSONArray("list"), 0));
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object param) {
	}

	@Override
	public void onNoNetwork(String url, Object param) {
		// onNoNetwork and onResult call the same pair of methods on the refresh layout.
		mRefresh.a();
		mRefresh.b();
	}

	@Override
	public void onError(String url, Object param) {
	}

	@Override
	public void onResult(String url, Object param) {
		mRefresh.a();
		mRefresh.b();
	}

	protected String[] getKeys() {
		// Keys and view ids pair up by index, so "amount" fills tv_principal and "status" fills
		// tv_status; both arrays need the same length and order.
		return new String[] { "title", "amount", "interestAmount", "annualized", "endDate", "status" };
	}

	protected int[] getIds() {
		return new int[] { R.id.tv_title, R.id.tv_principal, R.id.tv_income, R.id.tv_annualized, R.id.tv_deadline,
				R.id.tv_status };
	}

	protected int getStyleId() {
		return R.layout.my_treasure_project_list_item_layout;
	}

	protected ItemBindingAdapter createAdapter() {
		// createAdapter is called from initialise after mListMap exists, and it builds the adapter
		// from the three hooks above.
		ItemBindingAdapter adapter = new MyTreasureAdapter(getActivity(), mListMap, getStyleId(), getKeys(), getIds());
		return adapter;

	}

	// --------------------下拉刷新----------------------//
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only MESSAGE_REFRESH_LISTVIEW is handled, and it arrives from showList after the
			// rows have changed.
			switch (msg.what) {
			case IWhat.MESSAGE_REFRESH_LISTVIEW:
				if (regular_load_layout.getVisibility() == View.VISIBLE) {
					regular_load_layout.setVisibility(View.GONE);
				}
				mRefresh.a();
				mRefresh.b();
				adapter.notifyDataSetChanged();
				// The end-of-list toast shows only on a later page that is also the last one: with
				// pages=3 and mPageNow=3 it shows, but a list of one page (mPageNow=1) shows no
				// toast.
				if (mMaxPage != -1 && (mMaxPage == mPageNow) && mPageNow != 1) {
					ToastUtil.showLoadingEnd(getActivity());
				}
				break;
			}
		}
	}

	class NetworkErrorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalrera.p2p.nonet")) {
				try {

					if (mRefreshImageLayout != null && mRefreshImageLayout.getVisibility() == View.GONE) {

						mRefreshImageLayout.setVisibility(View.VISIBLE);

					}
					// Passing the list to its own removeAll empties it.
					mListMap.removeAll(mListMap);
					adapter.notifyDataSetChanged();
					mRefresh.a();
					mRefresh.b();
					showList(null);
					if (imageView != null) {
						imageView.setImageResource(R.drawable.nonetwork);
						mTextView.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showList(List<?> list) {
		if (list != null) {
			// Page 1 replaces all rows and later pages add to them. After three pages are loaded,
			// a refresh that returns page 1 clears all earlier rows first.
			if (mPageNow == 1) {
				mListMap.removeAll(mListMap);
			}
			addTreasuresToListMap(list);

			// Both branches send the redraw message; the empty branch also shows the "nothing
			// here" image and text instead of the list.
			if (mListMap.size() > 0) {
				mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
				mRefreshImageLayout.setVisibility(View.GONE);
			} else {
				mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
				regular_load_layout.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.nothing2);
				mTextView.setText("什么东西都没有耶!");
				mRefresh.a();
				mRefresh.b();
				mRefreshImageLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void addTreasuresToListMap(List<?> list) {
		// treasureToMap casts each item to MyTreasure. Any other type throws, and the catch in
		// onHttpClientSuccess absorbs it.
		for (Object item : list) {
			HashMap<String, Object> map = treasureToMap(item, new HashMap<String, Object>());
			mListMap.add(map);
		}
	}

	private HashMap<String, Object> treasureToMap(Object item, HashMap<String, Object> map) {
		MyTreasure bean = (MyTreasure) item;
		map.put("title", bean.getName());
		map.put("amount", bean.getAmount() + "元");
		map.put("interestAmount", bean .getIncome()+ "元");
		// The minimum annualized rate is scaled by 100 before formatting, so 0.085 becomes 8.5,
		// followed by a "%".
		map.put("annualized", UserSession.formatTwoDecimals(bean.getAnnualizedMin() * 100D) + "%");
		map.put("endDate", UserSession.formatDate(bean.getTime()));
		map.put("status", bean.getStatus());
		// The bean is stored under "BEAN" so onItemClick can hand it to the detail screen.
		map.put("BEAN", bean);

		return map;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
		// The row id, not clickedPosition, is what indexes mListMap here.
		final int position = (int) id;
		final MyTreasure bean = (MyTreasure) mListMap.get(position).get("BEAN");
		Intent intent = new Intent(getActivity(), MyTreasureDetailActivity.class);
		intent.putExtra("BEAN", bean);
		intent.putExtra(IntentKeys.TYPE_KEY, 0);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		try {
			// mPageNow moves forward only when a request succeeds; e.g. pages=3 and mPageNow=3
			// gives 4 > 3, so nothing is fetched.
			mRefreshPage = mPageNow + 1;
			if (mRefreshPage <= mMaxPage) {
				onStartActivity();
			} else {
				mRefresh.b();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {

		try {
			// Resetting to page 1 means the success path treats the reply as a first page and
			// replaces every row.
			mRefreshPage = 1;
			onStartActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<HashMap<String, Object>> getListData() {
		// Returns the live list the adapter reads, not a copy.
		return mListMap;
	}

	public ItemBindingAdapter getAdapter() {
		return adapter;
	}

	
	public int getmOrderBy() {
		// mOrderBy is read and written only through this getter and setter in this class.
		return mOrderBy;
	}

	public void setmOrderBy(int mOrderBy) {
		this.mOrderBy = mOrderBy;
	}

}
