/*
 * Colors the six text views of a withdrawal rate row by the status of the WithdrawRate bean stored
 * under BEAN, then hands the row to the base binding. Status 1 uses withdraw_green, 4 uses
 * calendar_gray and 2 uses red. Any other status sets no color, so the views keep whatever color
 * they last had.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synero.tools.adapter.ISimpleAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.WithdrawRate;

import java.util.List;
import java.util.Map;

public class WithdrawRateAdapter extends ISimpleAdapter {

    public WithdrawRateAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public boolean setViewsStle(View view, Map dataSet) {
        // A missing BEAN entry gives null here, and the getStatus call below then throws.
        WithdrawRate bean = (WithdrawRate) dataSet.get("BEAN");
        // The variable names do not follow the view ids: tv2 is rate_time3, tv3 is rate_time1 and
        // tv4 is rate_time2.
        TextView tv1 = (TextView) view.findViewById(R.id.rate_text1);
        TextView tv2 = (TextView) view.findViewById(R.id.rate_time3);
        TextView tv3 = (TextView) view.findViewById(R.id.rate_time1);
        TextView tv4 = (TextView) view.findViewById(R.id.rate_time2);
        TextView tv5 = (TextView) view.findViewById(R.id.rate2);
        TextView tv6 = (TextView) view.findViewById(R.id.rate3);
        if (bean.getStatus() == 1) {
            tv1.setTextColor(mContext.getResources().getColor(R.color.withdraw_green));
            tv2.setTextColor(mContext.getResources().getColor(R.color.withdraw_green));
            
            tv3.setTextColor(mContext.getResources().getColor(R.color.withdraw_green));
            tv4.setTextColor(mContext.getResources().getColor(R.color.withdraw_green));
            tv5.setTextColor(mContext.getResources().getColor(R.color.withdraw_green));
            tv6.setTextColor(mContext.getResources().getColor(R.color.withdraw_green));
        } else if (bean.getStatus() == 4) {
            tv1.setTextColor(mContext.getResources().getColor(R.color.calendar_gray));
            tv2.setTextColor(mContext.getResources().getColor(R.color.calendar_gray));
            
            tv3.setTextColor(mContext.getResources().getColor(R.color.calendar_gray));
            tv4.setTextColor(mContext.getResources().getColor(R.color.calendar_gray));
            tv5.setTextColor(mContext.getResources().getColor(R.color.calendar_gray));
            tv6.setTextColor(mContext.getResources().getColor(R.color.calendar_gray));
        } else if (bean.getStatus() == 2) {
            tv1.setTextColor(mContext.getResources().getColor(R.color.red));
            tv2.setTextColor(mContext.getResources().getColor(R.color.red));
            
            tv3.setTextColor(mContext.getResources().getColor(R.color.red));
            tv4.setTextColor(mContext.getResources().getColor(R.color.red));
            tv5.setTextColor(mContext.getResources().getColor(R.color.red));
            tv6.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        // The base binding runs after the colors are set, and its result is returned as this
        // method's result.
        return super.setViewsStle(view, dataSet);
    }

}
