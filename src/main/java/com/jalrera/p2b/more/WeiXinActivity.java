/*
 * Shows the weixin drawable scaled to the display width, and when started copies the "NAME" intent
 * extra to the clipboard and confirms this with a toast.
 */
package com.jalrera.p2b.more;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.synero.tools.activity.IActivity;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.ui.ToastUtil;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.TitleBarFactory;

/**
 * @ClassName: WeiXinActivity
 */
public class WeiXinActivity extends IActivity {
	private ImageView weixinImage;

	@Override
	public int setContentViewId() {
		return R.layout.activity_weixin;
	}

	@Override
	public void initialise() {
		TitleBarFactory.createBlueTitleBar(this, "关注微信");
	}

	@Override
	public void findViewsById() {
		weixinImage = (ImageView) findViewById(R.id.weixin);
	}

	@Override
	public void setViewsValue() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.weixin);
		// The bitmap is sized to the default display width in pixels, so the image fills the
		// screen width on any device.
		Bitmap newBitable =   BitmapUtils.cutToWidth(
				bitmap, getWindowManager().getDefaultDisplay()
						.getWidth());
		weixinImage.setImageBitmap(newBitable);
	}

	@Override
	public void setViewsOnListener() {
	}

	@Override
	public void onStartActivity() {
		// The copied text comes only from the caller's NAME extra, and the toast is shown each
		// time the screen starts.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		//将内容添加到剪贴板
		cmb.setText(getIntent().getStringExtra("NAME"));
		ToastUtil.showShortToast(this, "链接已拷贝在剪切板");
	}
}
