/*
 * Picks the card and status-badge drawables for a coupon row from the Coupon stored under BEAN, by
 * status and, for statuses 0 and 1, by type.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Coupon;

import java.util.List;
import java.util.Map;

public class CouponAdapter extends ItemBindingAdapter {

	public CouponAdapter(Context context, List<? extends Map<String, ?>> data,
							 int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
	
	@Override
	public boolean shouldSkipBinding(View view, Map map) {
		Coupon coupon = (Coupon) map.get("BEAN");
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.coupon_layout);
		TextView tvStatus = (TextView) view.findViewById(R.id.tv_coupon_status);
		// Statuses 0 and 1 share the type rule (type 2 purple, other types blue) and differ only
		// in the badge, red versus orange; statuses 2 and 3 are both grey. Any other status
		// changes nothing.
		if(coupon.getStatus() == 0){
			if(coupon.getType()==2){
				layout.setBackgroundResource(R.drawable.welfare_bg_purper);
			}else{
				layout.setBackgroundResource(R.drawable.welfare_bg_blue);
			}
			tvStatus.setBackgroundResource(R.drawable.left_bg_red);
		}else if(coupon.getStatus() == 1){
			if(coupon.getType()==2){
				layout.setBackgroundResource(R.drawable.welfare_bg_purper);
			}else{
				layout.setBackgroundResource(R.drawable.welfare_bg_blue);
			}
			tvStatus.setBackgroundResource(R.drawable.left_bg_orange);
		}else if(coupon.getStatus() == 2){
			layout.setBackgroundResource(R.drawable.welfare_bg_gray);
			tvStatus.setBackgroundResource(R.drawable.left_bg_gray);
		}else if(coupon.getStatus() == 3){
			layout.setBackgroundResource(R.drawable.welfare_bg_gray);
			tvStatus.setBackgroundResource(R.drawable.left_bg_gray);
		}
		return false;
	}

}
