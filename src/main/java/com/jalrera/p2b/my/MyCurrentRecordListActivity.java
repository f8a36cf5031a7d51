/*
 * Shows a list of current-account fund records fetched from the network by filling in the hooks of
 * XRefreshListViewByNetWorkView: the URL, the JSON parsing, the row mapping and the key-to-view
 * binding. The intent extra TYPE_KEY picks the mode. A value of 1 loads creditor-assignment
 * assets, and tapping a row opens MyAssetsInfoActivity. Any other value loads records by source,
 * and only 转入 rows open a browser page. A title-bar menu shows a popup filter (全部/转入/转出). Picking
 * an entry resets paging, switches TYPE_KEY to 0, points the URL at the chosen source and reloads.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.synero.tools.view.TitleBarWithIcon;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.SortAdapter;
import com.jalrera.p2b.bean.AssetsInfo;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.BlueTitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的活期列表
 * 
 */
public class MyCurrentRecordListActivity extends
        XRefreshListViewByNetWorkView {

	/**
	 * Anchor view that the filter popup drops down beneath.
	 */
	private RelativeLayout top_layout;
	/**
	 * Current filter label; it starts as 全部 to match the first popup entry, which is highlighted
	 * when the popup is built.
	 */
	private String title = "全部";
	private TitleBarWithIcon topView;
	/**
	 * Built lazily on the first menu click and reused after that, so the setup inside the null
	 * check runs only once.
	 */
	private PopupWindow mPop;
	private View popView;
	/**
	 * Filled only during that one-time popup build; an entry's index is the source number later
	 * passed to currentCreditorListBySourceUrl.
	 */
	private List<String> lists = new ArrayList<String>();


	@Override
	protected String getUrl() {
	    // A TYPE_KEY of 1 selects the assignment list; a missing extra reads as 0 and falls to
	    // source 0, which matches the initial 全部 filter.
	    if(getIntent().getIntExtra(AppConstants.TYPE_KEY, 0) == 1){
            return ApiUrls.creditorAssignmentAssetsUrl();
	    }else{
    		return ApiUrls.currentCreditorListBySourceUrl(0);
	    }
	}

	@Override
    public List<?> onHttpSuccess(String action, Object actionTypeTag, String result) {
		try {
			// The parsed "list" array is returned only when handleApiResponse accepts the result;
			// a rejected response or any exception during parsing returns null.
			if (AppUtils.handleApiResponse(this, result)) {
                JSONObject dataObject = AppUtils.parseDataObject(result);
                return AssetsInfo.JSONArrayToAssetsInfoList(dataObject.getJSONArray("list"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	    // The row's id is used as the index into mListMap, where createMapData stored the original
	    // AssetsInfo under "BEAN".
	    AssetsInfo bean = (AssetsInfo)mListMap.get((int)id).get("BEAN");
	    if(getIntent().getIntExtra(AppConstants.TYPE_KEY, 0) == 1){
	        Intent intent = new Intent();
	        intent.setClass(this, MyAssetsInfoActivity.class);
	        intent.putExtra("BEAN", bean);
	        startActivity(intent);
	    }else{
    	    // In source mode, only 转入 rows have a browser URL to open; taps on other rows do
    	    // nothing.
    	    if(bean.getType().equals("转入")){
    	        Intent intent = new Intent();
            	intent.setClass(this, MBrowserview.class);
            	intent.putExtra("URL", bean.getUrl());
            	startActivity(intent);
    	      }
	    }
	}

	@Override
	protected String[] getKeys() {
		// These keys pair by position with the view ids in getIds, so both arrays must keep the
		// same length and order, e.g. MONEY_KEY goes to bond_balance.
		return new String[] {
		        AppConstants.TYPE_KEY,
				"TIME", 
				"COUNT",
				"KEY",
				AppConstants.MONEY_KEY,
				AppConstants.CLICK_KEY,
				AppConstants.FROM_KEY
		};
	}

	@Override
	protected int[] getIds() {
		return new int[] { 
		        R.id.bond_type, 
				R.id.bond_time, 
				R.id.bond_count, 
				R.id.bond_zhengfu, 
				R.id.bond_balance,
				R.id.bond_jiantou,
				R.id.bond_before_money
				};
	}

	@Override
	protected int getStyleId() {
		return R.layout.current_record_list2;
	}

	@Override
	protected HashMap<String, Object> createMapData(Object bean,
			HashMap<String, Object> map) {
		    AssetsInfo data = (AssetsInfo)bean;
        	// 转出 rows get a "-" sign and 0 in place of an arrow drawable; every other type gets
        	// "+" and icon_arrow.
        	if(data.getType().equals("转出")){
                map.put("KEY", "-");
                map.put(AppConstants.CLICK_KEY, 0);
            }else{
                map.put("KEY", "+");
                map.put(AppConstants.CLICK_KEY, R.drawable.icon_arrow);
            }
            map.put(AppConstants.TYPE_KEY, data.getType());
    		// Shows the date and the time of the same timestamp, joined by a space.
    		map.put("TIME", AppUtils.formatDateOnly(data.getTime()) + " " + AppUtils.formatTime(data.getTime()));
    		map.put("COUNT", "￥" + data.getAmount());
    		// When the balance prints as NaN, the balance and 余额 cells are left empty instead of
    		// showing "￥NaN".
    		if(String.valueOf(data.getBalance()).equals("NaN")){
    		    map.put(AppConstants.MONEY_KEY, "");
                map.put(AppConstants.FROM_KEY, "");
    		}else{
        		map.put(AppConstants.MONEY_KEY, "￥" + data.getBalance());
                map.put(AppConstants.FROM_KEY, "余额");
    		}
    		// Kept in the row map so that onListViewItemClick can recover the bean.
    		map.put("BEAN", data);
		return map;
	}


	@Override
	protected void refreshByTop() throws Exception {
		
	}


	@Override
	protected void refreshByBottom() throws Exception {
		
	}


	@Override
	public int setContentViewId() {
		return R.layout.simple_top_refresh_listview2;
	}

	@Override
	public void initialise() {
		top_layout = (RelativeLayout) findViewById(R.id.top_layout2);
		ImageView img = (ImageView) top_layout
				.findViewById(R.id.top_title_iv);
		topView = BlueTitleBarFactory.createBlueTitleBar(this, title);
		
			topView.setTitleIcon(R.drawable.sanjiao_down);
			topView.setRightClickListener(new TitleBarWithIcon.OnMenuClickListener() {

				@Override
				public void onMenuClick() {
					// On later clicks this block is skipped and the existing popup is shown again.
					if (mPop == null) {
						final List<Map<String, Object>> sortItems = new ArrayList<Map<String, Object>>();
						// 给listView添加数据
						lists.add("全部");
						lists.add("转入");
						lists.add("转出");

						for (int i = 0; i < lists.size(); i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							// Only the first entry starts with the flag and the blue color; the
							// others get gray and no flag.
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
						final View popV = LayoutInflater.from(
								MyCurrentRecordListActivity.this).inflate(
								R.layout.regular_sort_layout, null);
						mPop.setContentView(popV);
						mPop.setBackgroundDrawable(new ColorDrawable(
								getResources().getColor(
										android.R.color.transparent)));

						LinearLayout sortLy = (LinearLayout) popV
								.findViewById(R.id.sort_layout);
						sortLy.setBackgroundResource(R.color.touming);
						ListView sortListView = (ListView) popV
								.findViewById(R.id.sort_list);
						popView = sortListView;
						final SortAdapter sortAdapter = new SortAdapter(
								MyCurrentRecordListActivity.this,
								sortItems,
								R.layout.sort_list_item2,
								new String[] { "sort_type", "sort_color",
										"sort_flag" }, new int[] {
										R.id.sort_name, R.id.iv_sort_flag });
						sortListView.setAdapter(sortAdapter);
						mPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
						mPop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
						// A tap on the surrounding layout outside the list closes the popup.
						sortLy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mPop.isShowing()) {
									mPop.dismiss();
								}
							}
						});
						sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Keeps a single selection: the tapped row gets the flag and blue,
								// and every other row loses its flag and turns gray.
								for (int i = 0; i < lists.size(); i++) {
									if (i == position) {
										sortItems.get(i).put("sort_flag",
												R.drawable.sort_flag);
										sortItems.get(i).put("sort_color",
												R.color.default_blue);
									} else {
										sortItems.get(i).remove("sort_flag");
										sortItems.get(i).put("sort_color",
												R.color.default_list_gray);
									}
								}
								sortAdapter.notifyDataSetChanged();
								title = (String) sortItems.get(position).get("sort_type");
								// The title bar is updated only while the popup is still open; the
								// field title is set either way.
								if (mPop.isShowing()) {
									topView.setTitle(title);
									mPop.dismiss();
								}
								// Starts again from the first page. Setting TYPE_KEY to 0 makes
								// later row clicks use the browser branch. The position is the
								// source number, e.g. picking 转出 at position 2 loads
								// currentCreditorListBySourceUrl(2).
								mRefreshPage = 1;
								getIntent().putExtra(AppConstants.TYPE_KEY, 0);
								setUrl(ApiUrls.currentCreditorListBySourceUrl(position));
								onStartHttpClient();
							}
						});
						mPop.setFocusable(true);
						sortListView.setFocusable(true);
					}
					// Runs on every menu click, whether the popup was just built or already
					// existed.
					mPop.showAsDropDown(top_layout);
				}
			});
		
	}

	
	@Override
	protected void showEmptyText(int action, TextView emptyView) {
		emptyView.setText("什么东西都没有耶!");
	}

	@Override
	public void findViewsById() {
		
	}

	@Override
	public void setViewsValue() {
		
	}

	@Override
	public void onStartActivity() {
		
	}

	@Override
	public void setViewsOnListener() {
		
	}

}
