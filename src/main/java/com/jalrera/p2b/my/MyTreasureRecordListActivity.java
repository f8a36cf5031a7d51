/*
 * Lists the transaction records of one investment and lets the user filter them from a popup
 * opened by the title bar. It overrides the hooks of XRefreshListViewByNetWorkView: getUrl gives
 * the request, onHttpSuccess parses the reply into TransactionRecord items, and createMapData
 * turns each record into a row bound through getKeys, getIds and getStyleId. initialise reads
 * investmentId and builds the title bar. Picking a popup row highlights it, puts its label in the
 * title, resets the page to 1, passes the row index to the URL builder and starts the request
 * again.
 */
package com.jalrera.p2b.my;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.synero.tools.view.TitleBarWithIcon;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.SortAdapter;
import com.jalrera.p2b.bean.TransactionRecord;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.BlueTitleBarFactory;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyTreasureRecordListActivity extends XRefreshListViewByNetWorkView {

	private String title = "全部";
	private int investmentId;
	private PopupWindow mPop;
	private RelativeLayout top_layout;
	private TitleBarWithIcon topView;

	private List<String> lists = new ArrayList<String>();

	@Override
	protected String getUrl() {
		// The first request passes 0 as the second argument, the same slot that later gets the
		// index of the popup row, and row 0 is "全部".
		return ApiUrls.productInvestDetailInvestListUrl(investmentId, 0);
	}

	@Override
	public List<?> onHttpSuccess(String url, Object param, String result) {
		try {
			// A rejected response or any parsing exception returns null instead of a list.
			if (UserSession.handleApiResponse(this, result)) {
				JSONObject json = UserSession.parseDataObject(result);
				return TransactionRecord.parseListFromJson(json.getJSONArray("list"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected String[] getKeys() {
		// Keys pair with ids by index: the type label goes to bond_type, "TIME" to bond_time and
		// "COUNT" to bond_count.
		return new String[] { IntentKeys.TYPE_KEY, "TIME", "COUNT" };
	}

	@Override
	protected int[] getIds() {
		return new int[] { R.id.bond_type, R.id.bond_time, R.id.bond_count };
	}

	@Override
	protected int getStyleId() {
		return R.layout.treasure_record_list;
	}

	@Override
	protected HashMap<String, Object> createMapData(Object item, HashMap<String, Object> map) {
		TransactionRecord record = (TransactionRecord) item;
		// Statuses 3, 0 and 2 get the join, exit and income labels; any other status leaves the
		// type key unset for that row.
		switch (record.getStatus()) {
		case 3:
			map.put(IntentKeys.TYPE_KEY, "加入(元)");
			break;
		case 0:
			map.put(IntentKeys.TYPE_KEY, "退出(元)");
			break;
		case 2:
			map.put(IntentKeys.TYPE_KEY, "收益(元)");
			break;
		default:
		}
		map.put("TIME", record.getTime());
		map.put("COUNT", record.getAmount() + "");
		map.put("BEAN", record);

		return map;
	}

	@Override
	protected void refreshByTop() throws Exception {

	}

	@Override
	protected void refreshByBottom() throws Exception {

	}

	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public int setContentViewId() {
		return R.layout.simple_top_refresh_listview2;
	}

	@Override
	public void initialise() {
		// investmentId is 0 when the starting intent has no such extra.
		investmentId = getIntent().getIntExtra("investmentId", 0);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout2);
		topView = BlueTitleBarFactory.createBlueTitleBar(this, title);
		topView.setTitleIcon(R.drawable.sanjiao_down);
		topView.setRightClickListener(new TitleBarWithIcon.OnMenuClickListener() {

			@Override
			public void onMenuClick() {
				// The popup is built on the first click only, and later clicks show the same
				// instance. The four labels are added to lists only inside this branch, so lists
				// always holds exactly four entries.
				if (mPop == null)
				{
					final List<Map<String, Object>> sortItems = new ArrayList<Map<String, Object>>();
					lists.add("全部");
					lists.add("加入");
					lists.add("收益");
					lists.add("退出");

					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> item = new HashMap<String, Object>();
						// Row 0 starts out selected, with the blue color and the flag icon; every
						// other row is gray with no flag.
						if (i == 0) {
							item.put("sort_type", lists.get(i));
							item.put("sort_color", R.color.default_blue);
							item.put("sort_flag", R.drawable.sort_flag);
						} else {
							item.put("sort_color", R.color.default_list_gray);
							item.put("sort_type", lists.get(i));
						}
						sortItems.add(item);
					}
					mPop = new PopupWindow();
					View view = LayoutInflater.from(MyTreasureRecordListActivity.this).inflate(R.layout.regular_sort_layout, null);
					mPop.setContentView(view);
					mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.sort_layout);
					layout.setBackgroundResource(R.color.touming);
					ListView list = (ListView) view.findViewById(R.id.sort_list);

					final SortAdapter sortAdapter = new SortAdapter(MyTreasureRecordListActivity.this, sortItems, R.layout.sort_list_item2, new String[] { "sort_type", "sort_color", "sort_flag" }, new int[] { R.id.sort_name, R.id.iv_sort_flag });

					list.setAdapter(sortAdapter);
					mPop.setWidth(LayoutParams.MATCH_PARENT);
					mPop.setHeight(LayoutParams.MATCH_PARENT);

					// The popup fills the whole screen, so a tap on the layout around the list
					// dismisses it.
					layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mPop.isShowing()) {
								mPop.dismiss();
							}
						}
					});
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// After this loop exactly one row, the clicked one, has the flag and
							// the blue color.
							for (int i = 0; i < lists.size(); i++) {
								if (i == position) {
									sortItems.get(i).put("sort_flag", R.drawable.sort_flag);
									sortItems.get(i).put("sort_color", R.color.default_blue);
								} else {
									sortItems.get(i).remove("sort_flag");
									sortItems.get(i).put("sort_color", R.color.default_list_gray);
								}
							}
							sortAdapter.notifyDataSetChanged();

							title = (String) sortItems.get(position).get("sort_type");
							if (mPop.isShowing()) {
								topView.setTitle(title);
								mPop.dismiss();
							}
							// The page is reset before the request so the filtered list loads from
							// its first page.
							mRefreshPage = 1;// 刷新加载列表
							// The row index, 0 to 3, becomes the URL's second argument, so a new
							// request uses the chosen filter.
							setUrl(ApiUrls.productInvestDetailInvestListUrl(investmentId, position));
							onStartHttpClient();
						}
					});
					mPop.setFocusable(true);
					list.setFocusable(true);

				}
				// Each click shows the popup again below top_layout.
				mPop.showAsDropDown(top_layout);
			}
		});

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
	protected void showEmptyText(int resourceId, TextView mTextView) {
		// resourceId is ignored; the empty list always shows the same fixed text.
		mTextView.setText("什么东西都没有耶!");
	}

	@Override
	public void onStartActivity() {

	}

}
