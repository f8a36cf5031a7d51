/*
 * Shows the shake rules screen: it sets the title, decodes the y1 drawable and displays it scaled
 * by BitmapUtils.cutToWidth to the default display's width.
 */
package com.jalrera.p2b.my;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.synero.tools.image.BitmapUtils;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarHelper;

public class TreeHelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_help);

		TitleBarHelper.setTitle(this, "摇一摇规则");
		Bitmap image1 = BitmapFactory.decodeResource(getResources(), R.drawable.y1);

		ImageView mImageView = (ImageView) findViewById(R.id.image);
		// getWidth on the default display gives the target width in pixels for
		// BitmapUtils.cutToWidth.
		mImageView.setImageBitmap(BitmapUtils.cutToWidth(image1, getWindowManager()
				.getDefaultDisplay().getWidth()));
	}
}
