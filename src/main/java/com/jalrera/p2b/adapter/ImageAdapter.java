/*
 * Binds image views from values of several types. Resource ids, bitmaps and drawables are set
 * directly; String values are treated as URLs and loaded through an ImageLoaderTools instance
 * obtained with AppUtils.imageDir. Bitmaps passed to onSaveImage are compressed at the user's
 * image-quality setting.
 */
package com.jalrera.p2b.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.synero.tools.adapter.ItemBindingAdapter;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.OnSaveImageListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends ItemBindingAdapter implements OnSaveImageListener{
	private ImageLoaderTools imageLoader;
	public ImageAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		imageLoader =	ImageLoaderTools.getInstance(this.context, AppUtils.imageDir);
		imageLoader.setDefaultImage(R.drawable.icon_default);
	}
	
	@Override
	protected void bindImageView(Map map, View view, Object value, String[] from, int to) {
		ImageView image = (ImageView) view;
		// Values of any other type, including null, leave the image view untouched.
		if(value instanceof Integer){
			setImageResourceValue(image, (Integer) value);
		}else if (value instanceof Bitmap){
			image.setImageBitmap((Bitmap) value);
		}else if (value instanceof String){
			String url = (String) value;
			// This adapter is set as the loader's listener before each load, so its onSaveImage() is
			// what the loader is handed.
			imageLoader.setOnSaveImageListener(this);
			imageLoader.ImageLoader(url, image);
		}else if(value instanceof Drawable){
			image.setImageDrawable((Drawable) value);
		}
	}
	@Override
	public Bitmap onSaveImage(Bitmap bitmap) {
		// The quality is read from UserPreferences on each call, so a changed setting applies to
		// the next saved image.
		return BitmapUtils.compressBitmap(bitmap, UserPreferences.getInstance(context.getApplicationContext()).getImageQuality((Activity) context));
	}
}
