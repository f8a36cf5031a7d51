/*
 * Draws a filled, anti-aliased red circle onto a new 50 by 50 ARGB bitmap.
 */
package com.synero.tools.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class RedNumberTools {
	
	public void drawRedNumber(int num){
		
		Bitmap b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(b);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);
		// Centre 25,25 and radius 25 fit the circle exactly inside the 50-pixel square.
		mCanvas.drawCircle(25.0f, 25.0f, 25.0f,mPaint);
		
		
	}
	
}
