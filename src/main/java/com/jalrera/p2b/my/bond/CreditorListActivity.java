/*
 * Shows a pull-to-refresh list of bonds fetched from the creditor-list URL, parsing the response
 * into Bond objects in onHttpSuccess. Each Bond is then turned into a row map by createMapData,
 * and getKeys, getIds and getStyleId tell the row layout where each value goes. Tapping a row
 * reads the Bond back out of that row's map and opens BondTransferActivity with it. The many empty
 * overrides only meet the parent class's abstract contract.
 */
package com.jalrera.p2b.my.bond;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.synero.tools.activity.XRefreshListViewByNetWorkView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Bond;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class CreditorListActivity extends XRefreshListViewByNetWorkView{

	@Override
	protected String getUrl() {
		return ApiUrls.creditorListUrl();
	}



	@Override
	public List<?> onHttpSuccess(String url, Object object, String result) {
		List<Bond> list = null;
		try {
			// The bond list is built only when the response reports success; on failure, or if
			// parsing throws (the exception is only printed), null is returned.
			if (ResponseUtils.isSuccess(this, result)) {
				JSONObject data = ResponseUtils.getData(result);
				list = Bond.jsonArrayToBondList(data.optJSONArray("list"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return list;
	}

	@Override
	protected void refreshByTop() throws Exception{

		
	}

	@Override
	protected void refreshByBottom() throws Exception{
		
	}
	
	@Override
	protected HashMap<String, Object> createMapData(Object itemObject,
			HashMap<String, Object> itemMap) {
		Bond bond = (Bond)itemObject;
		
		itemMap.put("TITLE", bond.getTitle());

		// The cast drops the fraction, so an annualized rate of 8.75 shows as "8%".
		itemMap.put("COUNT", (int)bond.getAnnualized() + "%");

		// The progress bar gets the truncated integer while TEXT keeps the full value, so an
		// advance of 37.5 draws a bar at 37 next to the label "37.5%".
		itemMap.put("PROGRESS", (int)bond.getAdvance());
		
		itemMap.put("TEXT", bond.getAdvance() +"%");
		
		// The remaining-days label wraps the day count in fixed Chinese text meaning "N days
		// remaining".
		itemMap.put(IntentKeys.DAY, "剩余" + bond.getDayDiff() + "天");
		
		itemMap.put(IntentKeys.MONEY, ResponseUtils.formatAmount(bond.getAmount()) + "元");
		
		// BEAN is stored but is not in getKeys, so no view shows it; the click handler reads it
		// back to get the Bond.
		itemMap.put("BEAN", bond);
		
		return itemMap;
	}

	
	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The row map is found by the item id cast to an int, and its stored Bond is passed on as
		// a serialized extra.
		Bond bond = (Bond)mListMap.get((int)id).get("BEAN");
		
		Intent intent = new Intent(this,BondTransferActivity.class);
		intent.putExtra("BEAN", bond);
		startActivity(intent);
		
	}
	
	
	
	
	/**
	 * 类继承自XRefreshListViewByNetWorkView之后，不需要覆盖此方法
	 */
	@Override
	public int setContentViewId() {
		return 0;
	}

	/**
	 * 类继承自XRefreshListViewByNetWorkView之后，不需要覆盖此方法
	 */

	@Override
	public void initialise() {

		
	}

	/**
	 * 类继承自XRefreshListViewByNetWorkView之后，不需要覆盖此方法
	 */

	@Override
	public void findViewsById() {
		

	}

	/**
	 * 类继承自XRefreshListViewByNetWorkView之后，不需要覆盖此方法
	 */
	@Override
	public void setViewsValue() {

	
	}

	/**
	 * 类继承自XRefreshListViewByNetWorkView之后，不需要覆盖此方法
	 */
	@Override
	public void setViewsOnListener() {


	}

	/**
	 * 类继承自XRefreshListViewByNetWorkView之后，不需要覆盖此方法
	 */
	@Override
	public void onStartActivity() {


	}
	

	@Override
	protected String[] getKeys() {
		// These keys must stay in the same order as getIds, so that each key pairs with the view
		// id at the same index.
		return new String[]{"TITLE","COUNT","PROGRESS","TEXT",IntentKeys.DAY,IntentKeys.MONEY};
	}

	@Override
	protected int[] getIds() {
		return new int[]{R.id.bond_title,R.id.bond_count,R.id.my_progress,R.id.bond_progress_text,R.id.bond_day,R.id.money};
	}

	@Override
	protected int getStyleId() {
		return R.layout.style_project_bond_list_transfering;
	}

}
