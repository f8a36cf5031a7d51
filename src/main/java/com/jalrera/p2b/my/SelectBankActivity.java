/*
 * Lets the user pick a bank from a server list and returns the choice to the caller.
 * onStartActivity requests the available-bank list with tag 1. The success callback turns the JSON
 * list into Bank objects and flattens each into a map in mListMap. The adapter binds the id, name
 * and info keys to each row's icon, name and info views. A Handler message triggers
 * notifyDataSetChanged, and tapping a row sets RESULT_OK with the bank's name and id and finishes.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.adapter.MapListAdapter;
import com.synero.tools.activity.IActivity;
import com.synero.tools.common.IWhat;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Bank;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectBankActivity extends IActivity implements AdapterView.OnItemClickListener, OnHttpClientListener {

	private HttpManager mClient;
	private PullToRefreshListView mBankList;
	private RefreshHandler mHandler;
	/**
	 * Backs the adapter directly: rows are appended here, and the adapter is refreshed through
	 * RefreshHandler.
	 */
	protected List<HashMap<String, Object>> mListMap;
	private MapListAdapter adapter;

	@Override
	public int setContentViewId() {
		return R.layout.select_bank;
	}

	@Override
	public void initialise() {
		TitleBarHelper.setTitle(this, "选择银行");
		mBankList = (PullToRefreshListView) findViewById(R.id.bank_list);
		mListMap = new ArrayList<HashMap<String, Object>>();
		adapter = createAdapter();
		mBankList.setAdapter(adapter);
		mBankList.setOnItemClickListener(this);
		// Pull-to-refresh is disabled, so the list is loaded only by the request in
		// onStartActivity.
		mBankList.setMode(PullToRefreshBase.Mode.DISABLED);
		mHandler = new RefreshHandler();
		mClient = new HttpManager(this);
		mClient.setListener(this);
	}

	@Override
	public void findViewsById() {
	}

	@Override
	public void setViewsValue() {
	}

	@Override
	public void setViewsOnListener() {
	}

	@Override
	public void onStartActivity() {
		mClient.doGet(ApiUrls.availableBankListUrl, 1);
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
	public void onHttpClientSuccess(String url, Object tag, String content) {
		if (ResponseUtils.isSuccess(this, content)) {
			try {
				// Any exception while parsing, including one from a non-Integer tag, is dropped
				// without logging and leaves the list as it was.
				int type = (Integer) tag;
				if (type == 1) {
					JSONObject json = ResponseUtils.getData(content);
					JSONArray jsonArray = json.optJSONArray("list");
					loadBanks(Bank.JSONArrayToBankList(jsonArray));
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onHttpclientExeception(String url, Object tag) {
	}

	@Override
	public void onNoNetwork(String url, Object tag) {
	}

	@Override
	public void onError(String url, Object tag) {
	}

	@Override
	public void onResult(String url, Object tag) {
	}

	protected MapListAdapter createAdapter() {
		return new MapListAdapter(this, mListMap, getItemLayoutId(), getColumnNames(), getViewIds());
	}

	private String[] getColumnNames() {
		return new String[] { "id", "name", "info" };
	}

	private int[] getViewIds() {
		return new int[] { R.id.bank_icon, R.id.bank_name, R.id.bank_info };
	}

	private int getItemLayoutId() {
		return R.layout.layout_bank_item;
	}

	/**
	 * Created in initialise, this Handler is bound to that thread's Looper. It acts only on
	 * MESSAGE_REFRESH_LISTVIEW and ignores other messages.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IWhat.MESSAGE_REFRESH_LISTVIEW:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A null list is ignored, and an empty one adds nothing and sends no refresh. The refresh is
	 * queued before the rows are added, so when this runs on the handler's thread, the rows are
	 * already in mListMap when notifyDataSetChanged runs.
	 */
	private void loadBanks(List<?> list) {
		if (list != null) {
			if (list.size() > 0) {
				// -6 asks the handler to refresh the list
				mHandler.sendEmptyMessage(IWhat.MESSAGE_REFRESH_LISTVIEW);
			}
			addBanksToList(list);
		}
	}

	private void addBanksToList(List<?> list) {
		for (Object object : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = fillBankMap(object, map);
			mListMap.add(map);
		}
	}

	private HashMap<String, Object> fillBankMap(Object object, HashMap<String, Object> map) {
		Bank bank = (Bank) object;
		map.put("id", bank.getId());
		map.put("name", bank.getName());
		// info joins code, branch, city and account type with commas; for example code 102, branch
		// A, city B and type 1 give "102,A,B,1".
		map.put("info", ( bank.getCode() + "," + bank.getBranch() 
				+ "," + bank.getCity() + "," + bank.getAccountType() ));
		// The whole Bank is also stored under BEAN, a key that the adapter's column list does not
		// bind to any view.
		map.put("BEAN", bank);
		return map;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent data = new Intent();
		// The row id is used as the index into mListMap, and the stored id must be an Integer or
		// the cast below throws.
		data.putExtra("bank_name", mListMap.get((int) id).get("name").toString());
		data.putExtra("bank_id", ((Integer) mListMap.get((int) id).get("id")).intValue());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
