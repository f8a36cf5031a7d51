/*
 * Builds the rows of a paged list of Coupon2 experience coupons fetched from
 * ApiUrls.expDetailUrl(). onHttpSuccess checks each response, turns its data.list array into
 * Coupon2 objects and records the page count. createMapData turns one coupon into a map of display
 * strings under the keys from getKeys. Those keys, the view ids from getIds and the row layout
 * from getStyleId go to ExperienceAdapter in createAdapter. The coupon's status decides which
 * dates, amounts and labels fill the three label/value pairs of a row.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.viewpager.ISimpleViewPagerByRefreshViewOnNetwork;
import com.jalrera.p2b.R;
import com.jalrera.p2b.adapter.ExperienceAdapter;
import com.jalrera.p2b.bean.Coupon2;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体验金列表页面
 */
@SuppressLint("ValidFragment")
public class ExperienceView extends ISimpleViewPagerByRefreshViewOnNetwork {

	public ExperienceView(int resourceLayoutId, int listViewId, Context context) {
		super(resourceLayoutId, listViewId, context);
	}

	@Override
	public Object getHttpObject() {

		return null;
	}

	@Override
	public String[] getKeys() {
		// Read index by index alongside getIds, so both arrays must keep nine entries in the same
		// order. createMapData fills every key listed here.
		return new String[]
        {
                "title","status",
				"amount","date_type",
				"exp_date","income_type",
				"income_amount","condition_type",
				"condition"
        };
	}

	@Override
	public int[] getIds() {
		return new int[]
        {
				R.id.tv_exp_title,R.id.tv_exp_status,
				R.id.tv_exp_amount,R.id.tv_exp_date_type,
				R.id.tv_exp_date,R.id.tv_exp_income_type,
				R.id.tv_exp_income_amount,R.id.tv_exp_condition_type,
				R.id.tv_exp_condition
        };
	}

	@Override
	public int getStyleId() {
		return R.layout.style_experience_new;
	}

	@Override
	public int getListViewId() {
		return 0;
	}

	@Override
	protected boolean onStartHttpClient() {
		return false;
	}

	@Override
	protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void showEmptyText(int position, TextView tv) {
		// The position argument is ignored, so the same fixed message is set in every case.
		tv.setText("\u60a8\u76ee\u524d\u6ca1\u6709\u4f53\u9a8c\u91d1");
	}

    @Override
    protected ItemBindingAdapter createAdapter(){
        // Builds the adapter from inherited state (mListMap, styleResId, keys, ids) rather than
        // calling the getters directly.
        return new ExperienceAdapter(mContext,mListMap,styleResId, keys, ids);
    }


	@Override
	protected HashMap<String, Object> createMapData(Object object, HashMap<String, Object> map) {
        // The cast assumes each object is a Coupon2; any other type throws ClassCastException.
        Coupon2 mCoupon = (Coupon2) object;
        // The whole coupon is stored under "BEAN" next to the display strings, so code holding the
        // row map can reach the full object.
        map.put("BEAN",mCoupon);
        map.put("title",mCoupon.getTitle());
        // Each slot starts empty, so a status outside 0–3 gives a row with blank status, date,
        // income and condition fields, while title and amount still show.
        String status = "";//状态
        String date_type = "";//日期类型
        String income_type = "";//收益类型
        String condition_type = "";//条件类型
        String exp_date = "";//日期
        String income_amount = "";//收益
        String condition = "";//条件
        // Status 0 and 2 show begin time, an income and end time, with the estimated income from
        // getIncome for 0 and the actual income for 2. Status 1 and 3 show expire time and
        // creation time, then the condition text for 1 or the invalid time for 3.
        switch (mCoupon.getStatus()){
            case 0:
                 status = "\u4f7f\u7528\u4e2d";
                 date_type = "\u8ba1\u606f\u5f00\u59cb\uff1a";
                 income_type = "\u9884\u4f30\u6536\u76ca\uff1a";
                 condition_type = "\u8ba1\u606f\u7ed3\u675f\uff1a";
                 exp_date = AppUtils.formatDate(mCoupon
                        .getBeginTime());
                 income_amount = mCoupon.getIncome()+"\u5143";
                 condition =  AppUtils.formatDate(mCoupon
                        .getEndTime());
                break;
                       case 1:
                           status = "\u672a\u4f7f\u7528";
                           date_type = "\u6709\u6548\u671f\uff1a";
                           income_type = "\u53d1\u653e\u65f6\u95f4\uff1a";
                           condition_type = "\u6761\u4ef6\uff1a";
                           exp_date = AppUtils.formatDate(mCoupon
                                  .getExpireTime());
                           // In this state the income slot holds a formatted creation date rather
                           // than money, under the label set just above.
                           income_amount = AppUtils.formatDate(mCoupon.getCreateTime());
                           condition = mCoupon.getCondition();
                           break;
                       case 2:
                           status = "\u5df2\u4f7f\u7528";
                           date_type = "\u8ba1\u606f\u5f00\u59cb\uff1a";
                           income_type = "\u5df2\u83b7\u6536\u76ca\uff1a";
                           condition_type = "\u8ba1\u606f\u7ed3\u675f\uff1a";
                           exp_date = AppUtils.formatDate(mCoupon
                                  .getBeginTime());
                           income_amount = mCoupon.getActualIncome()+"\u5143";
                           condition =AppUtils.formatDate(mCoupon.getEndTime());
                           break;
                       case 3:
                           status = "\u5df2\u5931\u6548";
                           date_type = "\u6709\u6548\u671f\uff1a";
                           income_type = "\u53d1\u653e\u65f6\u95f4\uff1a";
                           condition_type = "\u5931\u6548\u65f6\u95f4\uff1a";
                           exp_date = AppUtils.formatDate(mCoupon
                                  .getExpireTime());
                           income_amount = AppUtils.formatDate(mCoupon
                                  .getCreateTime());
                           condition = AppUtils.formatDate(mCoupon
                                  .getInvalidTime());

                           break;
        }
        // Written after the switch, so every key from getKeys exists in the map for every status,
        // even when its value is empty.
        map.put("status",status);
        map.put("date_type",date_type);
        map.put("exp_date",exp_date);
        map.put("amount",mCoupon.getAmount() + "\u5143");
        map.put("income_type",income_type);
        map.put("income_amount",income_amount);
        map.put("condition_type",condition_type);
        map.put("condition",condition);


		return map;
	}

	@Override
	protected void refreshByTop() throws Exception {

		
	}
	@Override
	protected void refreshByBottom() throws Exception {

		
	}
	@Override
	public String getUrl() {
		return ApiUrls.expDetailUrl();
	}

	@Override
	public List<?> onHttpSuccess(String url, Object tag, String response) {

		try {
			// Only a response accepted by AppUtils.handleApiResponse is parsed; otherwise, or on
			// any exception while parsing, the method returns null instead of a list.
			if (AppUtils.handleApiResponse(mContext, response))
            {
				JSONObject data = AppUtils.parseDataObject(response);
				JSONArray list = data.optJSONArray("list");

				// optInt gives 0 when "pages" is missing, so the maximum page is set to 0 in that
				// case.
				setMaxPage(data.optInt("pages"));
                return Coupon2.fromJsonArray(list);
                }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


}
