package com.synero.tools.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * ItemBindingAdapter over rows of HashMap, as the list screens build them.
 */
public class MapListAdapter extends ItemBindingAdapter {

	public MapListAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
