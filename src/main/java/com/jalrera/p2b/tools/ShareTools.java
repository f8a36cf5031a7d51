/*
 * Fetches share text from the server, hands it to the social share controller, then runs the share
 * action the caller asked for. The first shareMessage or showShare call creates the HttpManager
 * and requests ApiUrls.shareWithParamsUrl or ApiUrls.shareUrl for the current state. That call
 * also records the pending action in showState. onHttpClientSuccess fills the share content and
 * calls the same method again, which now finds mClient set and goes straight to mController.
 * setType must run before that first call, because state picks the URL and loadingView is read
 * only when mClient is created.
 */
package com.jalrera.p2b.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.a_2;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.jalrera.p2b.R;

import org.json.JSONObject;

public class ShareTools implements OnHttpClientListener {
	private UMSocialService mController;
	
	/**
	 * Type code that ShareTools forwards to ApiUrls. -1 means unset, and it is restored after
	 * every successful response.
	 */
	private int state=-1;
	/**
	 * Values for setType. This class only forwards them to ApiUrls.
	 */
	public static final int MORE=1;
	public static final int Yao1Yao=2;
	public static final int SHARE=3;
	
	/**
	 * Action to resume after the fetch: ShowMessage, ShowShare, or -1 for none.
	 */
	private int showState=-1;
	
	
	public UMSocialService getmController() {
		return mController;
	}

	public void setmController(UMSocialService mController) {
		this.mController = mController;
	}

	/**
	 * The context is cast to Activity for the SSO handlers, so passing anything else throws
	 * ClassCastException.
	 */
	public ShareTools(final Context context){
        mController = a_2.a("com.umeng.share");
        mController.c().b(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT);
		this.context=context;
		
		// 添加微信平台
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        com.umeng.socialize.weixin.a.a wxHandler = new com.umeng.socialize.weixin.a.a(context,appId,appSecret);
        wxHandler.i();

        com.umeng.socialize.weixin.a.a wxCircleHandler = new com.umeng.socialize.weixin.a.a(context,appId,appSecret);
        wxCircleHandler.d(true);
        wxCircleHandler.i();
		
        // 注册 SSO 平台
        com.umeng.socialize.sso.d qZoneSsoHandler = new com.umeng.socialize.sso.d((Activity) context,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qZoneSsoHandler.i();
        
        com.umeng.socialize.sso.b qqSsoHandler = new com.umeng.socialize.sso.b((Activity) context,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qqSsoHandler.i();
        
	}
	
	private Context context;
	private HttpManager mClient;
	private View loadingView;

	public void setType(int type){
		state=type;
	}
	
	public void setType(int type,View loadingView){
		state=type;
		this.loadingView=loadingView;
	}
	public int getShowState() {
		return showState;
	}

	public void setShowState(int showState) {
		this.showState = showState;
	}

	public void shareMessage(SHARE_MEDIA ShareMedia){
		// mClient is never cleared, so only the first call fetches content. Later calls, and the
		// re-entry from onHttpClientSuccess, take the else branch with whatever content was last
		// set.
		if(mClient==null){
			mClient = new HttpManager(context);
			mClient.setListener(this);
			mClient.setTargetView(loadingView);
			
			if(AppUtils.isLoggedIn()){
				mClient.doGet(ApiUrls.shareWithParamsUrl(state), null);
			}else{
				mClient.doGet(ApiUrls.shareUrl(state), null);
			}
			
			// Stored so onHttpClientSuccess can repeat the call with the same platform.
			this.ShareMedia=ShareMedia;
			
			showState=ShowMessage;
		}else{
			try {
				// The explicit cast selects the overload that takes a SnsPostListener.
				mController.b(context,ShareMedia,(SocializeListeners.SnsPostListener) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showShare(){
		if(mClient==null){
			mClient = new HttpManager(context);
			mClient.setListener(this);
			mClient.setTargetView(loadingView);
			
			if(AppUtils.isLoggedIn()){
				mClient.doGet(ApiUrls.shareWithParamsUrl(state), null);
			}else{
				mClient.doGet(ApiUrls.shareUrl(state), null);
			}
			
			showState=ShowShare;
		}else{
			mController.a((Activity)context, false);
		}
	}
	
	public void openShare(){
		mController.a((Activity)context, false);
	}
	
	/**
	 * Builds one content object for each of the QQ, QZone, WeiXin and circle classes, each with
	 * the same title, url, text and share_logo drawable, and passes each to mController.
	 */
	public void setShareContent(String title,String content,String url){
		// QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.a(title);
        qqShareContent.b(url);
        qqShareContent.d(content);
        qqShareContent.a(new UMImage(context,R.drawable.share_logo));
        mController.a(qqShareContent);

        //QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.a(title);
        qzone.b(url);
        qzone.d(content);
        qzone.a(new UMImage(context,R.drawable.share_logo));
        mController.a(qzone);

        // 微信分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.a(title);
        weixinContent.b(url);
        weixinContent.d(content);
        weixinContent.a(new UMImage(context, R.drawable.share_logo));
        mController.a(weixinContent);

        // 朋友圈分享
        CircleShareContent circleContent = new CircleShareContent();
        circleContent.a(title);
        circleContent.b(url);
        circleContent.d(content);
        circleContent.a(new UMImage(context, R.drawable.share_logo));
        mController.a(circleContent);
	}
	
	public void setShareImage(Bitmap LocalBitmap){
        UMImage localImage = new UMImage(context, LocalBitmap);
        
        // The cast to UMediaObject selects that overload of the controller method for the bitmap
        // image.
        mController.a((UMediaObject) localImage);
	}

	/**
	 * Only onHttpClientSuccess does any work. A timeout, 404, missing network or error runs no
	 * pending action, yet mClient stays set, so the next call skips the fetch.
	 */
	@Override
	public void onHttpClientStart(String resultURL, Object reObject) {
		
	}

	@Override
	public void onResult(String resultURL, Object reObject) {
		
	}

	@Override
	public void onNoNetwork(String resultURL, Object reObject) {
		
	}

	@Override
	public void onHttpclientExeception(String resultURL, Object reObject) {
		
	}

	@Override
	public void onHttpClientTimeOut(String resultURL, Object reObject) {
		
	}

	@Override
	public void onHttpClient404(String resultURL, Object reObject) {
		
	}

	@Override
	public void onError(String resultURL, Object reObject) {
		
	}
	
	private SHARE_MEDIA ShareMedia;
	public static final int ShowMessage = 1;
	public static final int ShowShare = 2;
	

	@Override
	public void onHttpClientSuccess(String resultURL, Object reObject,
			String resultString) {
		try {
			// When the check fails, no content is set and the pending action is dropped, but state
			// is still reset below.
			if (AppUtils.handleApiResponseQuiet(context, resultString)) {
				JSONObject mdata = AppUtils.parseDataObject(resultString);
				
				setShareContent(mdata.optString("title"),
								mdata.optString("text"),
								mdata.optString("url"));
				
				// mClient is already set, so this re-entry reaches the else branch and completes
				// the action queued before the fetch.
				if(showState==ShowMessage){
					shareMessage(ShareMedia);
				}else if(showState==ShowShare){
					showShare();
				}
			}
			// Reset after every successful response, whether or not the response passed the check.
			state=-1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
