/*
 * A pager page that shows one image in safe_image. loadImage has the ImageLoaderTools instance
 * fetch a URL sized to the screen, and onSaveImage crops each bitmap the loader returns to the
 * ImageView's width. loadImage needs onFindViewById to have created the loader and the fragment to
 * be attached to an Activity.
 */
package com.jalrera.p2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.synero.tools.image.BitmapUtils;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.net.OnSaveImageListener;
import com.synero.tools.viewpager.ISimplePageFragment;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.AppUtils;

@SuppressLint("ValidFragment")
public class SafeView extends ISimplePageFragment implements OnSaveImageListener {

	private ImageView imageView;
	private Context context;
	private ImageLoaderTools imageLoader;

	public SafeView(int position, int layoutId, Context context) {
		super(position, layoutId, context);
		this.context = context;
	}

	/**
	 * Android re-creates fragments through a public no-argument constructor. This one passes no
	 * position, layout or context.
	 */
	public SafeView(){

	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onFindViewById(View rootView) {
		imageView = (ImageView) rootView.findViewById(R.id.safe_image);
		imageLoader = ImageLoaderTools.getInstance(mContext, AppUtils.imageDir);
		// Registering as the loader's listener lets onSaveImage below adjust each loaded bitmap.
		imageLoader.setOnSaveImageListener(this);

	}

	@Override
	public void onStartView() {

	}

	public void loadImage(String url){
		// The image is requested at screen size, for example 1080 by 1920, before onSaveImage
		// trims its width.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		imageLoader.ImageLoader(url, imageView, width, height);
	}

	@Override
	public Bitmap onSaveImage(Bitmap bitmap) {
		// The crop uses the view's current width, so it follows the on-screen size of the image
		// view.
		return BitmapUtils.cutToWidth(bitmap, imageView.getWidth());
	}
}
