/*
 * Receives a downloaded bitmap and returns the bitmap to save instead.
 */
package com.synero.tools.net;

import android.graphics.Bitmap;

public interface OnSaveImageListener {
	
	public Bitmap onSaveImage(Bitmap mBitmap);

}
