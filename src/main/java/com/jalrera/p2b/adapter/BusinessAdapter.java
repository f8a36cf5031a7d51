/*
 * Always hides business_name views, and shows other text views only when their bound String is
 * non-empty.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;

import com.synero.tools.adapter.ItemBindingAdapter;

import java.util.List;
import java.util.Map;

public class BusinessAdapter extends ItemBindingAdapter{

	public BusinessAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
	
	@Override
	protected void bindTextView(Map map, View view, Object value) {
		super.bindTextView(map, view, value);
		if("business_name".equals(view.getTag())){
			view.setVisibility(View.GONE);
		}else if(value instanceof String ){
			String s=(String) value;
			if(s.equals("")){
			  view.setVisibility(View.GONE);
			}else{
			  view.setVisibility(View.VISIBLE);	
			}
		}
	}
	
}
