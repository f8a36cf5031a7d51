// Stand-in for the Umeng social SDK's UMImage: an image to share, from a resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage implements UMediaObject {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, int resId) {
		this(context, BitmapFactory.decodeResource(context.getResources(), resId));
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
