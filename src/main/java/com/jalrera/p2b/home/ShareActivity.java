/*
 * Invite-friends screen that shows the user's QR code and offers three share targets. When it
 * starts, it posts a request for the QR code URL. A good reply loads that image into the QR view
 * and caches the URL in preferences, keyed by the logged-in user's phone plus "_qrcode". Filling
 * the views loads that cached URL, so a code fetched earlier can show before the request returns.
 * The user field links the two paths: it is set while filling views, and a reply is cached only
 * when it is non-null.
 */
package com.jalrera.p2b.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.image.ImageLoaderTools;
import com.synero.tools.image.BitmapUtils;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ShareTools;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;

import java.io.File;

/**
 * 邀请好友分享界面
 */

public class ShareActivity extends IActivity implements OnClickListener,
		OnHttpClientListener {
	private ImageView mQRImage;
	private LinearLayout mWeixinLayout;
	private LinearLayout mFriendLayout;
	private LinearLayout mQQZoneLayout;
	private HttpManager mClient;
	private ShareTools mShare;

	/**
	 * 返回资源Id，用于显示内容
	 */
	@Override
	public int setContentViewId() {
		return R.layout.activity_share;
	}

	/**
	 * 初始化类和变量
	 */
	@Override
	public void initialise() {
		TitleBarHelper.setTitle(this, "邀请好友");
		mClient = new HttpManager(this);
		mClient.setListener(this);
		mClient.setUrl("https://app.lending.example/qrcode");
		mClient.setMethod(HttpManager.POST_METHOD);
		mClient.createParams();
		mClient.addParam("appVersion", ResponseUtils.appVersion);
		// The token is added only for a logged-in user; otherwise the request is still sent,
		// carrying just the app version.
		if (ResponseUtils.isLoggedIn())
			mClient.addParam("token", UserSession.token);
		mClient.doPost();
	}

	/**
	 * 查找需要操作的控件
	 */
	@Override
	public void findViewsById() {
		mQRImage = (ImageView) findViewById(R.id.share_qr);
		mWeixinLayout = (LinearLayout) findViewById(R.id.share_weixin_layout);
		mFriendLayout = (LinearLayout) findViewById(R.id.share_friend_layout);
		mQQZoneLayout = (LinearLayout) findViewById(R.id.share_qqzone_layout);
	}

	/**
	 * 给控件填充数据
	 */
	@Override
	public void setViewsValue() {
		try {
			// The stored user is read again here, so the cache key uses that user's phone at this
			// moment; with no logged-in user nothing is loaded.
			user = UserPreferences.getInstance(this).getLoginUser();
			if (user != null) {
				String url = UserPreferences.getInstance(this).getStringValue(user.getPhone()+"_qrcode");
				System.out.println(url);
				ImageLoaderTools.getInstance(this, ResponseUtils.imageDir)
						.ImageLoader(url, mQRImage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private User user;

	/**
	 * 初始化控件监听
	 */
	@Override
	public void setViewsOnListener() {
		// 长按二维码保存到图片目录
		mQRImage.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				try {
					// The image goes to the public Pictures directory under one fixed name, so
					// every save targets the same path.
					File file = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
									+ File.separator + "安盈宝.png");
					// The cast assumes the view holds a BitmapDrawable; if it holds another
					// drawable type or none, the exception lands in the catch and the failure
					// toast shows.
					BitmapUtils.saveBitmap(((BitmapDrawable) mQRImage.getDrawable())
							.getBitmap(), file.getPath());
					ToastUtil.showShortToast(ShareActivity.this,
							"图片已保存到 " + file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShortToast(ShareActivity.this, "图片保存失败");
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		mQQZoneLayout.setOnClickListener(this);
		mWeixinLayout.setOnClickListener(this);
		mFriendLayout.setOnClickListener(this);
	}

	@Override
	public void onStartActivity() {

	}

	@Override
	public void onClick(View v) {
		// ShareTools is built on the first click and then reused; setType(3, ...) is applied only
		// at that point, with the friend row as its view.
		if (mShare == null) {
			mShare = new ShareTools(this);
			mShare.setType(3, mFriendLayout);
		}
		// Rows are matched by view id, so a click from any other view shares nothing.
		if (v.getId() == mFriendLayout.getId()) {
			mShare.shareMessage(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (v.getId() == mWeixinLayout.getId()) {
			mShare.shareMessage(SHARE_MEDIA.WEIXIN);
		} else if (v.getId() == mQQZoneLayout.getId()) {
			mShare.shareMessage(SHARE_MEDIA.QZONE);
		}
	}

	@Override
	public void onHttpClientStart(String url, Object param) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object param) {

	}

	@Override
	public void onHttpClient404(String url, Object param) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object param, String json) {
		try {
			// Only a reply that ResponseUtils accepts is used; any parse or load error is caught
			// and printed, leaving whatever image the cache loaded.
			if (ResponseUtils.isSuccess(this, json)) {
				String qrcode = ResponseUtils.getData(json).optString("qrcode");
				ImageLoaderTools.getInstance(this, ResponseUtils.imageDir)
						.ImageLoader(qrcode, mQRImage);
				// Caching needs the user set in setViewsValue; if that is null, the fresh URL is
				// shown but not stored.
				if(user!=null)
					UserPreferences.getInstance(this).setStringValue(user.getPhone()+"_qrcode", qrcode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpclientExeception(String url, Object param) {

	}

	@Override
	public void onResult(final String json, final Object param) {

	}

	@Override
	public void onError(String json, Object param) {

	}

	@Override
	public void onNoNetwork(String json, Object param) {

	}

}
