/*
 * Extends map-row binding so that a LinearLayout tagged "layout_hint" whose bound value is a
 * JSONArray is filled by SignHintViews.showSignHints, after the superclass has set its background.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.jalrera.p2b.tools.SignHintViews;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HintLayoutAdapter extends ItemBindingAdapter{

	public HintLayoutAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	protected void setLayoutBackground(Map map, LinearLayout layout,
			Object item) {
		super.setLayoutBackground(map, layout, item);
		
		// Other layouts, and values that are not arrays, get only the superclass handling.
		if("layout_hint".equals(layout.getTag())){
			if(item instanceof JSONArray){
				SignHintViews.showSignHints(context, ((JSONArray)item), layout);	
			}
		}
	}
}
