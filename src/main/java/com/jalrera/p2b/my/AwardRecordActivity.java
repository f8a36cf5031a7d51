/*
 * Lists award records page by page under a summary header. initialise requests page 1 tagged
 * FIRST_PAGE_REQUEST. That reply sets the page count, fills the total amount, sign count and
 * investment fields, and appends its records. Pulling up from the list end requests the next page
 * tagged SUCCESS_REQUEST, and its reply appends records and advances mCurrentPage. onResult then
 * redraws rows and ends the pull spinner, while a pull past the last page ends the spinner through
 * RefreshHandler without any request.
 */
package com.jalrera.p2b.my;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 奖励记录
 */
public class AwardRecordActivity extends IActivity implements
		View.OnClickListener, OnHttpClientListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Tag of the initial request; SUCCESS_REQUEST must differ from it.
	 */
	private static final int FIRST_PAGE_REQUEST = 1;
	private HttpManager mClient;
	private AQuery query;

	@Override
	public int setContentViewId() {
		return R.layout.activity_award_record;
	}

	@Override
	public void initialise() {
		TitleBarHelper.setTitle(this, "奖励记录");
		query = new AQuery(this);

		mRefreshHandler = new RefreshHandler();

		mClient = new HttpManager(this);
		mClient.setListener(this);
		// mCurrentPage still holds 1 here, so the first request is for page 1.
		mClient.doGet(ApiUrls.signedAwardListUrl(mCurrentPage), FIRST_PAGE_REQUEST);

	}

	protected PullToRefreshListView mPullRefreshListView;

	@Override
	public void findViewsById() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.award_pull_refresh_list);
		((ListView) mPullRefreshListView.getRefreshableView())
				.setDividerHeight(2);
		// Creating the adapter also creates mRecordList, which addRecords appends to.
		mPullRefreshListView.setAdapter(createRecordAdapter());
		// Only a pull from the list end triggers onRefresh, so pulling can only load further
		// pages.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {

	}

	@Override
	public void onStartActivity() {

	}

	@Override
	public void onHttpClientStart(String url, Object object) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object object) {

	}

	@Override
	public void onHttpClient404(String url, Object object) {

	}

	private static final int SUCCESS_REQUEST = 2;

	@Override
	public void onHttpClientSuccess(String url, Object object,
			String responseText) {
		try {
			// A non-Integer tag is ignored. The catch below tells the user when a response cannot
			// be read.
			if (ResponseUtils.isSuccess(this, responseText) && object instanceof Integer) {
				JSONObject jo = ResponseUtils.getData(responseText);
				switch ((Integer) object) {
				case FIRST_PAGE_REQUEST:
					// optInt gives 0 when "pages" is missing, which makes every later pull count
					// as past the last page.
					mMaxPage = jo.optInt("pages");
					double totalM = jo.optDouble("totalAmount");
					int count = jo.optInt("count");
					double amount = jo.optDouble("investAmount");
					((AQuery) query.id(R.id.tv_award_total_amount))
							.text((CharSequence) ResponseUtils.formatAmount(totalM));
					((AQuery) query.id(R.id.tv_sign_total_count))
							.text((CharSequence) ResponseUtils.formatNumber(count));
					((AQuery) query.id(R.id.tv_inverst_amount_day))
							.text((CharSequence) ResponseUtils.formatNumber(amount));
					addRecords(jo);
					break;

				case SUCCESS_REQUEST:
					addRecords(jo);
					// The page advances only after a successful reply, so a failed load is
					// requested again on the next pull.
					mCurrentPage++;
					break;
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onHttpclientExeception(String url, Object object) {

	}

	@Override
	public void onNoNetwork(String url, Object object) {

	}

	@Override
	public void onError(String url, Object object) {

	}

	@Override
	public void onResult(String url, Object object) {
		// Redraws the rows appended by addRecords and ends the spinner started by the pull.
		mRecordAdapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {

	}

	private SimpleAdapter mRecordAdapter;

	private SimpleAdapter createRecordAdapter() {
		mRecordList = new ArrayList<Map<String, String>>();
		mRecordAdapter = new SimpleAdapter(this, mRecordList,
				R.layout.award_record_list_item, new String[] { "date",
						"amount" }, new int[] {
						R.id.tv_award_record_item_date,
						R.id.tv_award_record_item_amount });
		return mRecordAdapter;

	}

	private int mCurrentPage = 1, mMaxPage = 1;
	private List<Map<String, String>> mRecordList;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// With pages = 3 and the current page at 3, a pull asks for 4 > 3. The page stays at 3,
		// no request is sent, and only the spinner stops.
		if (mCurrentPage + 1 > mMaxPage) {
			// 已是最后一页，只结束刷新状态
			mCurrentPage = mMaxPage;
			Message message = Message.obtain();
			message.what = 1;
			// Posting through the handler defers onRefreshComplete until after onRefresh has
			// returned.
			mRefreshHandler.sendMessage(message);
		} else
			mClient.doGet(ApiUrls.signedAwardListUrl(mCurrentPage + 1), SUCCESS_REQUEST);
	}

	/**
	 * Each item of "list" becomes one row, with its "time" as the date and its "amount" formatted
	 * with "元" appended. A missing "list" throws, and the caller's catch turns that into the
	 * failure toast.
	 */
	private void addRecords(JSONObject jo) {
		JSONArray records = jo.optJSONArray("list");
		for (int i = 0; i < records.length(); i++) {
			JSONObject recordItem = records.optJSONObject(i);
			double amount = recordItem.optDouble("amount");
			String date = recordItem.optString("time");
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", date);
			map.put("amount", ResponseUtils.formatAmount(amount) + "元");
			mRecordList.add(map);
		}
	}

	private RefreshHandler mRefreshHandler;

	/**
	 * Acts only on what == 1, the end-of-refresh message sent by onRefresh; other codes do
	 * nothing.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	}
}
