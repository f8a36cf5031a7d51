/*
 * Adjusts text views after base binding for two kinds of row bean. For a MyRegularBean, binding
 * the title view rebuilds the row's tag strip with one inflated tag per message, and the title's
 * maximum width shrinks by one fixed tag width per tag. For a MyTreasure, the status view gets a
 * label and colour from its status code. Rows with other beans, and views without these tags, keep
 * what the base adapter bound.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.MyRegularBean;
import com.jalrera.p2b.bean.MyTreasure;

import java.util.List;
import java.util.Map;

public class MyTreasureAdapter extends ItemBindingAdapter {

    public MyTreasureAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    protected void bindTextView(Map map, View view, Object value) {
        super.bindTextView(map, view, value);
        TextView tv = (TextView) view;
        if(map.get("BEAN") != null && map.get("BEAN") instanceof MyRegularBean){

            // Tags are rebuilt only while the title view is being bound, so layout_tags is cleared
            // and refilled once per binding of that view.
            if("myregular_item_title".equals(((TextView) view).getTag())){
                MyRegularBean regularBean = (MyRegularBean)map.get("BEAN");
                WindowManager wh = (WindowManager)context.getSystemService
                        (Context.WINDOW_SERVICE);
                LinearLayout tagsLayout = (LinearLayout) itemView.findViewById(R.id.layout_tags);
                int width = wh.getDefaultDisplay().getWidth();
                int left_right_padding = context.getResources().getDimensionPixelSize
                        (R.dimen.default_left_right_margin);
                // Example: screen 1080, margin 60, tag width 150 and two messages give a title
                // limit of 1080 - 60 - 300 = 720 px; with no messages it stays at 1020.
                int titleWidth = width-left_right_padding;
                int per_tag_with = context.getResources().getDimensionPixelSize(R.dimen.new_user_width);
                // Cleared before the null check, so a bean with no messages leaves no tags from an
                // earlier bind on this layout.
                tagsLayout.removeAllViews();
                if (regularBean.getMessageList() != null && regularBean.getMessageList().length > 0) {
                    int tag_count = regularBean.getMessageList().length;
                    int tag_width = tag_count * per_tag_with;
                    titleWidth = titleWidth - tag_width;
                    tagsLayout.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    for (String text : regularBean.getMessageList()) {
                        // Inflated without a parent, so the wrap-content params and left margin
                        // set below are what addView applies.
                        TextView tag = (TextView) inflater.inflate(R.layout.tag_layout, null);
                        tag.setText(text);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.default_margin_left), 0, 0, 0);
                        tag.setLayoutParams(linearParams);
                        tag.setVisibility(View.VISIBLE);
                        tagsLayout.addView(tag);
                    }
                }
                tv.setMaxWidth(titleWidth);
            }
        } else if(map.get("BEAN") != null && map.get("BEAN") instanceof MyTreasure) {
            if("status".equals(((TextView) view).getTag())){
                MyTreasure info = (MyTreasure) map.get("BEAN");
                tv.setVisibility(View.VISIBLE);
                // Codes 0, 1 and 3 set both label and colour; code 2 only greys whatever text the
                // base binding left; other codes keep the bound text and colour.
                switch (info.getStatus()){
                    case 0:
                        tv.setText("锁定中");
                        tv.setTextColor(Color.parseColor("#ee3c00"));
                        break;
                    case 1:
                        tv.setText("退出中");
                        tv.setTextColor(context.getResources().getColor(R.color.default_text_black));
                        break;
                    case 2:
                        tv.setTextColor(Color.parseColor("#bcbcbc"));
                        break;
                    case 3:
                        tv.setText("可退出");
                        tv.setTextColor(Color.parseColor("#34adff"));
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
