/*
 * Shows a paged list of products in a pull-to-refresh list and opens a product's detail screen
 * when a row is tapped. onViewCreated wires the views, adapter and HTTP client. onResume,
 * onRefresh and onLoadMore each set mRefreshPage and call onStartActivity, which GETs that page
 * with tag 1. On success, the response handler hides the loading layout, hands the question URL to
 * the hosting TreasureListActivity and converts the products into row maps. RefreshHandler then
 * notifies the adapter. mPageNow advances only on a successful response, so the paging state
 * depends on which requests succeed.
 */
package com.jalrera.p2b.project;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.common.IWhat;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.tools.ResponseUtils;
import com.synero.tools.ui.ToastUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.OpenProduct;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TreasureListFragment extends Fragment implements
		AdapterView.OnItemClickListener, OnHttpClientListener,
		CanRefreshLayout.a, CanRefreshLayout.b {

	protected ItemBindingAdapter adapter;
	/**
	 * Backing rows shared with the adapter. Each row holds the four display values under the keys
	 * from getKeys, plus the OpenProduct itself under "BEAN", which onItemClick reads back.
	 */
	protected List<HashMap<String, Object>> mListMap;

	private LinearLayout regular_load_layout;

	protected CanRefreshLayout mRefresh;
	protected ListView mPullRefreshListView;
	private ClassicRefreshView mFooter;
	private RefreshHandler mHandler;
	private HttpManager mClient;
	private View mView;

	/**
	 * mRefreshPage is the page being requested, and mPageNow is the page last loaded successfully;
	 * both start at 1.
	 */
	private int mRefreshPage = 1;
	private int mPageNow = 1;
	private int mMaxPage;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.simple_refresh_listview, null);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initialise needs mView, which onCreateView set, and it runs before the three empty hooks
		// so that subclass overrides of them can use the views, adapter and client.
		initialise();
		findViewsById();
		setViewsValue();
		setViewsOnListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen reloads page 1 and replaces the
		// rows.
		mRefreshPage = 1;
		onStartActivity();
	}

	public void initialise() {

		mHandler = new RefreshHandler();
		mRefresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
		mFooter = (ClassicRefreshView) mView
				.findViewById(R.id.can_refresh_footer);

		regular_load_layout = (LinearLayout) mView
				.findViewById(R.id.content_loading_layout);
		mPullRefreshListView = (ListView) mView
				.findViewById(R.id.can_content_view);

		// 初始化列表数据以及数据绑定
		mListMap = new ArrayList<HashMap<String, Object>>();
		// createAdapter binds mListMap, so the list must exist first; subclasses change the row
		// layout and bindings by overriding getStyleId, getKeys and getIds.
		adapter = createAdapter();


		mRefresh.setHeaderHeight((int) getResources().getDimension(
				R.dimen.pull_refresh_min_height));
		mRefresh.setOnRefreshListener(this);
		mRefresh.setOnLoadMoreListener(this);
		mPullRefreshListView.setAdapter(adapter);

		mPullRefreshListView.setOnItemClickListener(this);

		// Every request's outcome comes back to this fragment's callbacks below, carrying the tag
		// given to doGet.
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

		// Tag 1 is the value onHttpClientSuccess checks before parsing a product page.
		mClient.doGet(ApiUrls.productListUrl(mRefreshPage), 1);
	}

	@Override
	public void onHttpClientStart(String url, Object tag) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object tag) {

	}

	@Override
	public void onHttpClient404(String url, Object tag) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object tag, String result) {
		// When AppUtils.handleApiResponse rejects the result, nothing below runs: rows stay as
		// they were and mPageNow does not move.
		if (AppUtils.handleApiResponse(getActivity(), result)) {
			try {
				if (regular_load_layout.getVisibility() == View.VISIBLE) {
					regular_load_layout.setVisibility(View.GONE);
				}

				// 利率理财商品列表
				if ((Integer) tag == 1) {
					// Because mPageNow is updated only here, a failed load-more leaves it
					// unchanged, and the next load-more asks for the same page again.
					mPageNow = mRefreshPage;
					JSONObject in = AppUtils.parseDataObject(result);

					// The cast below assumes the host is TreasureListActivity; any other host
					// throws, and the catch swallows it, so the page is never rendered.
					String question = in.optString("jucaibaoUrl");
					((TreasureListActivity) getActivity()).setmQuestionUrl(question);

					List<OpenProduct> list = OpenProduct
							.fromJsonArray(in.optJSONArray("list"));
					renderList(list);
				}

			} catch (Exception e) {
				// Parse or cast failures are only logged; the list keeps its previous rows.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object tag) {

	}

	@Override
	public void onNoNetwork(String url, Object tag) {
		mRefresh.a();
		mRefresh.b();
	}

	@Override
	public void onError(String url, Object tag) {

	}

	@Override
	public void onResult(String url, Object tag) {
		mRefresh.a();
		mRefresh.b();
	}

	/**
	 * Keys and view ids pair by index, so key i is shown in view i; both arrays must keep the same
	 * length and order, and fillItemMap must write these same keys.
	 */
	protected String[] getKeys() {
		return new String[] { "title", "annualized", "limitDays", "openAmount" };
	}

	protected int[] getIds() {
		return new int[] { R.id.tv_treasure_item_title,
				R.id.tv_treasure_item_annualized,
				R.id.tv_treasure_item_limitdays,
				R.id.tv_treasure_item_openamount };
	}

	protected int getStyleId() {
		return R.layout.treasure_project_list_item_layout;
	}

	protected ItemBindingAdapter createAdapter() {
		return new ItemBindingAdapter(getActivity(), mListMap, getStyleId(),
				getKeys(), getIds());
	}

	private void renderList(List<?> items) {
		if (items == null) {
			return;
		}
		if (mPageNow == 1) {
			// Removing the list from itself empties it, so a page-1 response replaces all rows
			// instead of appending.
			mListMap.removeAll(mListMap);
		}

		if (items.size() > 0 || mPageNow == 1) {
			// Only a non-empty page, or page 1, posts the notify message. The message is queued to the
			// handler's thread, so when this runs on that thread the rows appended below are in
			// place before notifyDataSetChanged.
			mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
		}

		appendItems(items);
	}

	/**
	 * Adds one row map per item in response order; an empty list adds nothing.
	 */
	private void appendItems(List<?> items) {
		for (Object item : items) {
			mListMap.add(fillItemMap(item, new HashMap<String, Object>()));
		}
	}

	private HashMap<String, Object> fillItemMap(Object json,
			HashMap<String, Object> item) {
		// Items must be OpenProduct. The rate is multiplied by 100 before formatting, so an
		// annualized minimum of 0.5 is passed on as 50.0.
		OpenProduct product = (OpenProduct) json;
		item.put("title", product.getName());
		// 年化利率区间最小值
		item.put("annualized", ResponseUtils.formatNumber(Double.valueOf(product.getAnnualizedMin() * 100.0)));
		// 锁盈天数
		item.put("limitDays", product.getOutDays());
		// 开放金额
		item.put("openAmount",
				"￥"
						+ AppUtils.formatMoneyGrouped(product.getOpenAmount()));
		// 保存实体bean
		item.put("BEAN", product);
		return item;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id argument is used as the index into mListMap, so this relies on the adapter
		// reporting each row's position as its id.
		OpenProduct product = (OpenProduct) mListMap.get((int) id).get("BEAN");
		Intent intent = new Intent(getActivity(), TreasureDetailActivity.class);
		intent.putExtra("product_id", product.getId());
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		try {
			// Asks for the page after mPageNow; success advances mPageNow to it. On page 2,
			// this requests page 3.
			mRefreshPage = mPageNow + 1;
			onStartActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		try {
			// A pull-to-refresh restarts at page 1; on success, renderList clears the old rows
			// first.
			mRefreshPage = 1;
			onStartActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created in initialise on the thread running onViewCreated, so notifyDataSetChanged runs on
	 * that thread's looper.
	 */
	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IWhat.MESSAGE_REFRESH_LISTVIEW:
				mRefresh.a();
				mRefresh.b();
				adapter.notifyDataSetChanged();

				if (mMaxPage != -1 && mMaxPage == mPageNow && mPageNow != 1) {
					ToastUtil.showLoadingEnd(getActivity());
				}
				break;
			}
		}

	}

}
