package com.synero.tools.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * ItemBindingAdapter with the hook names its subclasses override: setViewsStle (return true when
 * the row is bound by the subclass) and useImageLoader (binds an ImageView's value).
 */
public class ISimpleAdapter extends ItemBindingAdapter {

	protected Context mContext;

	public ISimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
	}

	@SuppressWarnings("rawtypes")
	public boolean setViewsStle(View view, Map dataSet) {
		return false;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean shouldSkipBinding(View itemView, Map map) {
		return setViewsStle(itemView, map);
	}

	@SuppressWarnings("rawtypes")
	protected void useImageLoader(Map dataSet, View v, Object data, String[] from, int i) {
		super.bindImageView(dataSet, v, data, from, i);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void bindImageView(Map data, View v, Object data_val, String[] from, int index) {
		useImageLoader(data, v, data_val, from, index);
	}

	public void setViewImage(ImageView v, Integer value) {
		setImageResourceValue(v, value);
	}
}
