/*
 * Binds message rows without calling the superclass. Each text view gets its bound value rendered
 * as HTML and a line limit set by the row's click flag. The title view instead shows the MyMessage
 * title, colored by its integer value.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.bean.MyMessage;
import com.jalrera.p2b.tools.AppConstants;

import java.util.List;
import java.util.Map;

public class MessageListAdapter extends ItemBindingAdapter {

	public MessageListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	protected void bindTextView(Map map, View view, Object item) {
		MyMessage message = (MyMessage) map.get("BEAN");
		// Every row map must hold this flag as an Integer. A value of 1 lets the text run to 50
		// lines, and any other value clamps it to 2.
		int click_flag = (Integer)map.get(AppConstants.CLICK_KEY);
		TextView tv = (TextView) view;
		if(click_flag == 1){
			tv.setMaxLines(50);
		}else{
			tv.setMaxLines(2);
		}
		tv.setText(Html.fromHtml(item.toString()));
		// The title view's bound value is an Integer flag, not text, so the bean title replaces
		// the HTML set above. A value of 1 picks default_text_black.
		if ("message_title".equals(tv.getTag()) && item instanceof Integer) {
			tv.setText(message.getTitle());
			if((Integer)item == 1){
				tv.setTextColor(tv.getResources().getColor(R.color.default_text_black));
			}else{
				tv.setTextColor(tv.getResources().getColor(R.color.black));
			}
		}
	}

}
