/*
 * Sets the card and status-badge drawables for an experience-coupon row from the Coupon2 stored
 * under BEAN, choosing them by status.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Coupon2;

import java.util.List;
import java.util.Map;

public class ExperienceAdapter extends ItemBindingAdapter {

    public ExperienceAdapter(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public boolean shouldSkipBinding(View view, Map map) {
        Coupon2 exp = (Coupon2) map.get("BEAN");
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.exp_layout);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_exp_status);
        // Statuses 0 and 1 give the blue card whichever type branch runs, with a red or an orange
        // badge respectively; statuses 2 and 3 give a grey card and badge. Any other status leaves
        // both backgrounds unchanged.
        if (exp.getStatus() == 0) {
            if (exp.getType() == 10 || exp.getType() == 11) {
                layout.setBackgroundResource(R.drawable.welfare_bg_blue);
            } else {
                layout.setBackgroundResource(R.drawable.welfare_bg_blue);
            }
            tvStatus.setBackgroundResource(R.drawable.left_bg_red);
        } else if (exp.getStatus() == 1) {
            if (exp.getType() == 10 || exp.getType() == 11) {
                layout.setBackgroundResource(R.drawable.welfare_bg_blue);
            } else {
                layout.setBackgroundResource(R.drawable.welfare_bg_blue);
            }
            tvStatus.setBackgroundResource(R.drawable.left_bg_orange);
        } else if (exp.getStatus() == 2) {
            layout.setBackgroundResource(R.drawable.welfare_bg_gray);
            tvStatus.setBackgroundResource(R.drawable.left_bg_gray);
        } else if (exp.getStatus() == 3) {
            layout.setBackgroundResource(R.drawable.welfare_bg_gray);
            tvStatus.setBackgroundResource(R.drawable.left_bg_gray);
        }
        return false;
    }

}
