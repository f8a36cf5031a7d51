/*
 * Extends the shared BrowserView with app-specific behaviour. editUrl rewrites each URL before it
 * loads, adding the login token and app version, and onWindowFocusChanged styles the title bar and
 * picks a share or address mode from the TYPE_KEY extra. onPageFinished2 adjusts the menu for
 * address and red-packet pages, and OverrideLoadUrl intercepts custom-scheme and payment-return
 * links. On an address edit page, the right menu deletes the address through a confirm dialog and
 * an HTTP POST; the reply arrives in onHttpClientSuccess, which reloads the stored address page.
 * ShareUrl, mId and mAddress carry state between these callbacks.
 */
package com.jalrera.p2b.view;

import android.content.Intent;
import android.graphics.Color;

import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.view.BrowserView;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.my.PaySuccess;
import com.jalrera.p2b.my.WithdrawRateActivity;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.ConfirmDialog;
import com.jalrera.p2b.tools.ShareTools;

public class MBrowserview extends BrowserView implements OnHttpClientListener{
	/**
	 * This records whether editUrl saw a login. If it did not, and the user has logged in since,
	 * onWindowFocusChanged reloads the page with a token.
	 */
	private boolean isLogin = false;
	private ShareTools mShare;
	/**
	 * This is the URL as given to editUrl, before the token and version are added. It is used both
	 * for sharing and for the reload after login.
	 */
	private String ShareUrl;
	private String mAddress;
	private int mId;
	/**
	 * -1 is both the default and the value when the extra is absent, so a plain launch gets the
	 * share menu.
	 */
	private int type = -1;
	private HttpManager mClient;
	private ConfirmDialog mDialog;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus change, so the client, title-bar styling and listeners are set
		// up again each time.
		mClient = new HttpManager(this);
		mClient.setListener(this);
		topView.setBackgroundColor(getResources().getColor(R.color.default_blue));
		topView.setMenuIcon(R.drawable.icon_back_white);
		topView.setTitleColor(getResources().getColor(R.color.white));
		topView.setRightMenuTextColor(getResources().getColor(R.color.white));
		
		type = getIntent().getIntExtra(AppConstants.TYPE_KEY, -1);
		// Type 1 is the address edit page. Its URL is kept so it can be reloaded after a delete
		// succeeds.
		if( type == 1 ) {
			//编辑地址页面
			mAddress = getUrl();
		} else if (type == -1) {
			topView.showRightMenu();
			topView.setMenu2Visible(true);
			topView.setRightMenuText("分享");
			topView.setRightClickListener(new TitleBar.OnMenuClickListener() {
				@Override
				public void onMenuClick() {
					if( mShare == null ) {
						mShare = new ShareTools(MBrowserview.this);
					}
					String title = getWebTitle();
					// With no page title there is nothing to share, so the click does nothing.
					if( title == null || title.equals("") ) {
						
					} else {
						mShare.setShareContent(title, "金盈通-您的理财专家", ShareUrl);
						mShare.openShare();
					}
								
				}
			});
		} else if (type == -100) {
			// 红包页面使用红色标题栏
			topView.setBackgroundColor(Color.parseColor("#E23A3A"));
			topView.showRightMenu();
			topView.setMenu2Visible(true);
			topView.setRightMenuText("分享");
			topView.setRightClickListener(new TitleBar.OnMenuClickListener() {
				@Override
				public void onMenuClick() {
					if( mShare == null ) {
						mShare = new ShareTools(MBrowserview.this);
					}
					String title = getWebTitle();
					if (title == null || title.equals("")) {
						
					} else {
						mShare.setShareContent(title, "金盈通-您的理财专家", ShareUrl);
						mShare.openShare();
					}
								
				}
			});
		}
		
		// This covers a login that happened after editUrl ran. The unmodified ShareUrl gets the
		// token, e.g. page becomes page?token=T&appVersion=V, and the page is reloaded.
		if( !isLogin ) {
			if( AppUtils.isLoggedIn()) {
				String url = ShareUrl;
				if( url.indexOf("?") != -1 ) {
					url += "&token="+UserSession.token ;
				} else {
					url += "?token="+UserSession.token ;
				}

				url += "&appVersion=" + AppUtils.appVersion;

				web.loadUrl(url);
			}
		}
		System.out.println("获取URL >> " + super.getUrl());
	}

	
	@Override
	public void initialise() {
		super.initialise();
	}
	
	@Override
	public void setViewsOnListener() {
		super.setViewsOnListener();
	}
	

	@Override
	public void onPageFinished2(String url) {
		// On the address update page, an id parameter means an existing address is open, so the
		// right menu becomes a delete button; without one the menu is hidden.
		if( url.contains("address/update_address")){
			if(url.contains("id=")) {
				topView.showRightMenu();
				topView.setRightMenuText("删除");
				topView.setRightClickListener(new TitleBar.OnMenuClickListener() {
					@Override
					public void onMenuClick() {
						if( mDialog == null ) {
							mDialog = ConfirmDialog.create(MBrowserview.this);
						}
						deleteAddress();
					}
				});
				// This takes the text after id=, cut at &&data_code when present, e.g.
				// ...?id=42&&data_code=x gives 42. A non-numeric id leaves mId at its previous
				// value.
				String idstr = url.substring(url.indexOf("id="));
				if(idstr.contains("&&data_code"))
					idstr = idstr.substring(idstr.indexOf("id=")+3, idstr.indexOf("&&data_code"));
				else
					idstr = idstr.substring(idstr.indexOf("id=")+3);
				try {
					mId = Integer.parseInt(idstr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				topView.hideRightMenu();
			}
		} 
 		else if (url.contains("hongbao/hongbao_exchange")) {// 红包兑换页面
			
			topView.setMenu2Visible(true);
		} else if (url.contains("hongbao/hongbao_result")) {// 红包兑换结果页面
			
			topView.setMenu2Visible(false);
		} else {
			// This reads the ADDRESS extra into a local that hides the type field. When it is 1,
			// the right menu is hidden on all other pages.
			int type = getIntent().getIntExtra("ADDRESS", 0);
			if (type == 1) {
				topView.hideRightMenu();
			}
		}
	}

	@Override
	public boolean OverrideLoadUrl(String url) {
		
		// The flag is true only for a custom-scheme link without key= and for URLs that match no
		// branch; every case handled here returns false.
		boolean still = false;
		if ( url.contains("jalrera://")){
			if( url.contains("key=")){
				// The key runs from just after key= to the next & or to the end, e.g.
				// ...?key=34&a=1 gives 34. The page id is broadcast first; then ids 13, 14, 15 and
				// 26 close this screen, and 34 opens sharing.
				String key = url.substring(url.indexOf("key=")+4);
				if( key.indexOf("&") != -1 )
					key = key.substring(0, key.indexOf("&"));
				if( !"null".equals(key) ) {
					int pageId = Integer.parseInt(key);
					Intent intent = new Intent("com.jalrera.p2b.url");
					intent.putExtra("KEY", pageId);
					sendBroadcast(intent);
					
					if( pageId == 13 || pageId == 14 || pageId == 15 || pageId == 26) {
						finish();
					} else if ( pageId == 34 ) {
						if( mShare == null ) {
							mShare = new ShareTools(MBrowserview.this);
						}
						String title = getWebTitle();
						if( title == null || title.equals("") ) {
							
						} else {
							mShare.setShareContent(title, "金盈通-您的理财专家", ShareUrl);
							mShare.openShare();
						}
					} 
				}	
			} else {
				still = true;
			}
		} else if (url.contains("assets/sinaReturn?orderno=") ) {
			String order = url.substring(url.indexOf("orderno=")+8);
			String money = getIntent().getStringExtra("pay_money");
			Intent intent = new Intent(this, PaySuccess.class);
			intent.putExtra("orderno", order);
			intent.putExtra("pay_money", money);
			startActivity(intent);
			finish();
		} else if ( url.contains("assets/sinaReturn")) {
			// 从新浪返回到指定页面
			int operation = getIntent().getIntExtra(AppConstants.OPERATION_KEY, -1);
			// Operation 1 opens WithdrawRateActivity before closing; any other value just closes
			// the screen.
			if (operation == 1) {
				startActivity(new Intent(this, WithdrawRateActivity.class));
				finish();
			} else {
				finish();
			}
		} else {
			still = true;
		}
		
		return still;
	}
	
	@Override
	public String editUrl(String url) {
		// The URL is saved here before any query parameters are added.
		ShareUrl = url;
		System.out.println("--------???   "+url);
		isLogin = AppUtils.isLoggedIn();
		if( isLogin ) {
			// This picks ? or & depending on whether a query already exists. A logged-in user gets
			// the token and then the app version, e.g. page?x=1 becomes
			// page?x=1&token=T&appVersion=V.
			if (url.indexOf("?") != -1)
				url += "&token=" + UserSession.token;
			else
				url += "?token=" + UserSession.token;

			url += "&appVersion=" + AppUtils.appVersion;
		} else {
			if (url.indexOf("?") != -1)
				url += "&appVersion=" + AppUtils.appVersion;
			else
				url += "?appVersion=" + AppUtils.appVersion;
		}

		return url;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onHttpClientStart(String url, Object obj) {
	}

	@Override
	public void onHttpClientTimeOut(String url, Object obj) {
	}

	@Override
	public void onHttpClient404(String url, Object obj) {
	}

	@Override
	public void onHttpClientSuccess(String url, Object obj, String jsonString) {
		// The tag is the Integer passed to setTag. Tag 1 marks the delete request from
		// deleteAddress, and other tags are ignored.
		int flag = (Integer) obj;
		if( flag == 1 ) {
			try {
				if( AppUtils.handleApiResponse(this, jsonString)) {
					ToastUtil.showShortToast(MBrowserview.this, "删除成功");
					web.loadUrl(mAddress);
				}
			} catch (Exception e) {
				
			}
		} 
		
	}

	@Override
	public void onHttpclientExeception(String url, Object obj) {
	}

	@Override
	public void onNoNetwork(String url, Object obj) {
	}
	
	@Override
	public void onError(String url, Object obj) {
	}

	@Override
	public void onResult(String url, Object obj) {
	}
	
	/**
	 * mDialog must already exist; the delete menu in onPageFinished2 creates it before calling
	 * this. The POST sends the mId parsed there and uses tag 1, so onHttpClientSuccess can
	 * recognise the reply.
	 */
	public void deleteAddress() {
		mDialog.setMessage("确认删除该地址");
		mDialog.setCancelText("取消");
		mDialog.setConfirmText("删除");
		mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				mClient.setMethod(HttpManager.POST_METHOD);
				mClient.setUrl("https://app.finance.example/user/deleteAddress");
				mClient.createParams();
				mClient.setTag(1);
				mClient.addParam("id", ""+mId);
				mClient.addParam("token", UserSession.token);
				mClient.addParam("type", "1");
				mClient.addParam("appVersion", AppUtils.appVersion);
				mClient.doPost();
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
}
