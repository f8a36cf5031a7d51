/*
 * Binds each row by loading the URL stored under IMAGE into the row's image view with an
 * ImageLoaderTools instance.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.image.ImageLoaderTools;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;

import java.util.List;
import java.util.Map;

public class ImageItemAdapter extends ItemBindingAdapter {
	private ImageLoaderTools imageLoader;
	
	public ImageItemAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		imageLoader = ImageLoaderTools.getInstance(this.context, AppUtils.imageDir);
	}
	
	@Override
	public boolean shouldSkipBinding(View view, Map map) {
		
		String url = (String) map.get("IMAGE");
		ImageView image = (ImageView) view.findViewById(R.id.image);
		imageLoader.ImageLoader(url, image);
		
		// Returns true on every call; the IMAGE value must be a String or null because it is cast.
		return true;
	}

}
