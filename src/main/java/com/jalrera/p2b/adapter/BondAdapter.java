/*
 * Styles bond list rows after the base adapter has bound their values. Text views with known tags
 * are coloured by whether the bond was invested in, the title is capped to the screen width, and
 * the extra-rate views are shown or hidden by the bond's increase rate. Progress bars tagged
 * bond_progress take their value as an Integer. Rows whose BEAN entry is not a Bond keep the base
 * binding unchanged.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.Bond;

import java.util.List;
import java.util.Map;

public class BondAdapter extends ItemBindingAdapter {


    public BondAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    protected void bindTextView(Map map, View view, Object value) {
        super.bindTextView(map, view, value);
        TextView textView = (TextView) view;
        if(map.get("BEAN") != null && map.get("BEAN") instanceof Bond){
            // Only views tagged with one of these six names are restyled; other text views in a
            // Bond row keep their base binding.
            if("tv_plus_bond".equals(textView.getTag())||"plus_rate_bond".equals(textView.getTag())
                    ||"tv_percent_bond2".equals(textView.getTag()) || "tv_percent_bond".equals(textView.getTag())
                    ||"bond_title".equals(textView.getTag())||"limitdays".equals(textView.getTag())) {
                Bond product = (Bond) map.get("BEAN");
                // Invested (1): title and term are black and the rate views default_red2; any
                // other value makes all six default_text_gray.
                if (product.getIsIvest() == 1) {
                    //已经购买过的
                    if("bond_title".equals(textView.getTag()) || "limitdays".equals(textView.getTag())){
                        textView.setTextColor(textView.getResources().getColor(R.color.black));
                    }else {
                        textView.setTextColor(textView.getResources().getColor(R.color.default_red2));
                    }
                } else {
                    textView.setTextColor(textView.getResources().getColor(R.color.default_text_gray));
                }
                if("bond_title".equals(textView.getTag())){
                    WindowManager wm = (WindowManager)context.getSystemService
                            (Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int left_right_padding = context.getResources().getDimensionPixelSize
                            (R.dimen.default_left_right_margin);
                    // Example: a 1080 px screen with a 60 px margin dimension caps the title at
                    // 1020 px.
                    textView.setMaxWidth(width-left_right_padding);
                }
                // Both branches set visibility explicitly, so if a view is reused, one hidden for
                // a bond with no extra rate is shown again for a bond that has one; only
                // plus_rate_bond gets the rate as text.
                if (product.getIncreaseAnnualized() > 0){
                    textView.setVisibility(View.VISIBLE);
                    if ("plus_rate_bond".equals(textView.getTag())) {
                        textView.setText(product.getIncreaseAnnualized()+"");
                    }
                }else{
                    if ("tv_plus_bond".equals(textView.getTag())
                            ||"plus_rate_bond".equals(textView.getTag())
                            ||"tv_percent_bond2".equals(textView.getTag())){
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public void bindViewValue(Map map, View view, Object value, String[] from, int to) {
        super.bindViewValue(map, view, value, from, to);
        if(view instanceof ProgressBar){
            if("bond_progress".equals(view.getTag())){
                ProgressBar progress = (ProgressBar) view;
                // Precondition: the bound value for this bar is an Integer, otherwise the cast
                // throws ClassCastException.
                progress.setProgress((Integer) value);
            }
        }else if(view instanceof ImageView){
        }
    }
}
