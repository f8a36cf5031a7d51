package com.jalrera.p2b.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.synero.tools.adapter.MapListAdapter;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.IntentKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message/notice rows: message_info shows its HTML text, folded to 2 lines while the row's
 * ITEM_STATE is 2 and unfolded when a click sets it to 1.
 */
public class MapAdapter extends MapListAdapter {

	public MapAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void bindTextView(Map data, View v, Object data_val) {
		if (v.getId() != R.id.message_info || data_val == null) {
			super.bindTextView(data, v, data_val);
			return;
		}
		TextView tv = (TextView) v;
		Object state = data.get(IntentKeys.ITEM_STATE);
		tv.setMaxLines(state != null && (Integer) state == 1 ? 50 : 2);
		tv.setText(Html.fromHtml(data_val.toString()));
	}
}
