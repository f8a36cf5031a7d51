/*
 * Shows the user's withdrawal progress as a paged list built on XRefreshListViewByNetWorkView. It
 * supplies the base screen with its URL, row layout, key/id pairs and adapter. onHttpSuccess
 * parses each response into WithdrawRate beans and sets the page count, and createMapData turns
 * each bean into a map that BaseMapAdapter binds to the row views.
 */
package com.jalrera.p2b.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.BaseMapAdapter;
import com.jalrera.p2b.bean.WithdrawRate;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现进度
 * 
 */
public class WithdrawRateActivity extends XRefreshListViewByNetWorkView {

	@Override
	public int setContentViewId() {
		return  R.layout.activity_withdraw_rate;
	}
	
	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "提现进度");
	}

	@Override
	protected void showEmptyText(int type, TextView textView) {
		// The same empty message is shown for every type value.
		textView.setText("什么东西都没有耶!");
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
	}

	@Override
	public List<?> onHttpSuccess(String url, Object tag, String response) {
		// Returns null when the API response is not accepted or parsing throws. Otherwise it
		// refreshes the list and returns the parsed beans.
		boolean handled = AppUtils.handleApiResponse(this, response);
		if (handled) {
			try {
				JSONObject dataObject = AppUtils.parseDataObject(response);
				List<WithdrawRate> rateList = WithdrawRate.JSONArrayToList(dataObject.optJSONArray("list"));
				this.refreshListView(rateList);
				// "pages" from the data object becomes the maximum page, and a missing value gives
				// 0.
				setMaxPage(dataObject.optInt("pages"));
				return rateList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected String getUrl() {
		return ApiUrls.withdrawListUrl();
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
	protected String[] getKeys() {
		// Keys pair by position with getIds, so "TITLE" binds to rate_title and TXT3_KEY to
		// rate_time3. Both arrays must keep the same length and order.
		return new String[] { "TITLE", "divider_status",
				"iv_status", AppConstants.TXT_KEY,
				AppConstants.TXT1_KEY, AppConstants.TXT2_KEY,
				AppConstants.TXT3_KEY };
	}

	@Override
	protected int[] getIds() {
		return new int[] { R.id.rate_title, R.id.divider_status,
				R.id.iv_status, R.id.rate_text1, R.id.rate_time1,
				R.id.rate_time2, R.id.rate_time3 };
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_withdraw_rate;
	}

	@Override
	protected HashMap<String, Object> createMapData(Object object, HashMap<String, Object> map) {
		// The title combines bank, tail number and amount. For bank "X", tail 1234 and amount 100,
		// it reads "你有一笔提现到X（尾号1234）100元".
		WithdrawRate bean = (WithdrawRate) object;
		String txt = "你有一笔提现到" + bean.getBankName() + "（尾号"
				+ bean.getTailNum() + "）" + bean.getAmount() + "元";
		map.put("TITLE", txt);
		// Status 1 shows the arrival label, success time, blue divider and success icon. Status 2
		// shows failure with an empty time. Any other status shows the expected-arrival label with
		// overTime and a gray divider.
		if (bean.getStatus() == 1) {
			map.put(AppConstants.TXT_KEY, "提现已到账");
			map.put(AppConstants.TXT3_KEY, bean.getSuccessTime());
			map.put("divider_status",
					getResources().getColor(R.color.default_blue));
			map.put("iv_status",
					R.drawable.withdraw_success);
		} else if (bean.getStatus() == 2) {
			map.put(AppConstants.TXT_KEY, "提现失败");
			map.put(AppConstants.TXT3_KEY, "");
			map.put("divider_status",
					getResources().getColor(R.color.default_blue));
			map.put("iv_status",
					R.drawable.withdraw_fail);
		} else {
			map.put(AppConstants.TXT_KEY, "预估到账时间");
			map.put(AppConstants.TXT3_KEY, bean.getOverTime());
			map.put("divider_status",
					getResources().getColor(R.color.default_gray_line));
			map.put("iv_status",
					R.drawable.withdraw_expect);
		}
		// Both the first and second time slots show the creation time.
		map.put(AppConstants.TXT1_KEY, bean.getCreateTime());
		map.put(AppConstants.TXT2_KEY, bean.getCreateTime());
		// The bean is kept in the row map so that later code can recover it.
		map.put("BEAN", bean);
		return map;
	}

	@Override
	protected ItemBindingAdapter createAdapter() {
		// The adapter uses the base class's mListMap with the same layout, keys and ids declared
		// above.
		return new BaseMapAdapter(this, mListMap, getStyleId(), getKeys(), getIds());
	}

}
