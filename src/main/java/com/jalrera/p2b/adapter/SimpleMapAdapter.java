/*
 * Adds nothing to ItemBindingAdapter; the row maps, layout resource and from/to key-to-view
 * mapping go straight to the superclass.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;

import com.synero.tools.adapter.ItemBindingAdapter;

import java.util.List;
import java.util.Map;

public class SimpleMapAdapter extends ItemBindingAdapter {

	public SimpleMapAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

}
