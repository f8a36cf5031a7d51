/*
 * Binds cells from a map holding IMAGE, TITLE and COUNT: the image is loaded by URL, the title is
 * set, and a count view is shown only when the count is positive.
 */
package com.jalrera.p2b.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.image.ImageLoaderTools;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.PopupImageHelper;

import java.util.List;
import java.util.Map;

public class ImageTitleCountAdapter extends ItemBindingAdapter {
	
	private ImageLoaderTools imageLoader;
	public ImageTitleCountAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		imageLoader = ImageLoaderTools.getInstance(this.context, AppUtils.imageDir);
	}
	@Override
	public boolean shouldSkipBinding(View view, Map map) {
		String url = (String) map.get("IMAGE");
		String title = (String) map.get("TITLE");
		// COUNT must be present, since a missing entry unboxes null and throws
		// NullPointerException.
		int count =(Integer)map.get("COUNT");
		@SuppressWarnings("unused")
		PopupImageHelper helper = (PopupImageHelper) map.get(AppConstants.TOOLS_KEY);
		
		ImageView image = (ImageView) view.findViewById(R.id.image);
		imageLoader.ImageLoader(url, image);
		TextView tvTitle = (TextView) view.findViewById(R.id.txt);
		TextView tvCount = (TextView) view.findViewById(R.id.count);
		// Layouts without a count view are allowed. Example: count 3 shows "3", while count 0 sets
		// the text but hides the view.
		if(tvCount!=null){
			tvCount.setText(count+"");
			if(count>0){
				tvCount.setVisibility(View.VISIBLE);
			}else{
				tvCount.setVisibility(View.GONE);
			}
		}
		
		tvTitle.setText(title);
		return true;
	}

}
