/*
 * Builds a discovery screen from two GET requests. A page-setup request sent once at start fills
 * two icon grids, a banner and two URLs on the first grid controller. A notice request sent on
 * every resume rebuilds a list of clickable notice rows. Both responses arrive in
 * onHttpClientSuccess, which tells them apart by the integer tag sent with each request. Clicking
 * an unread notice posts a mark-as-read request on the same shared HttpManager, grays the row and
 * opens its link in MBrowserview. mClient must be built in initialise before onStartActivity or
 * onResume send anything.
 */
package com.jalrera.p2b.discover;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synero.tools.activity.IActivity;
import com.synero.tools.common.JsonTools;
import com.synero.tools.bean.Banner;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.BannerView;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.Notice;
import com.jalrera.p2b.bean.NavItem;
import com.jalrera.p2b.my.NoticeActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.MenuGridController;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.view.MBrowserview;
import com.jalrera.p2b.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverActivityNew extends IActivity implements OnHttpClientListener{

	/**
	 * Tags come back as the tag argument of onHttpClientSuccess, whose branches compare against
	 * the same values 1, 2 and 3.
	 */
	private static final int REQUEST_GET_LIST=1;
	private static final int REQUEST_GET_NOTICE=3;
	private static final int REQUEST_SET_READ=2;//设置已读

	@Bind(R.id.list)
	MyGridView mGridView;
	
	@Bind(R.id.list2)
	GridView mGridView2;
	
	/**
	 * Controller for the second icon grid, filled from iconListTwo; tools handles iconListOne and
	 * alone receives the operation and certificate URLs.
	 */
	private MenuGridController tools2;

	/**
	 * 广告栏目
	 */
	private BannerView banner;

	@Bind(R.id.layout_sign)
	LinearLayout mSignLayout;
	private SimpleAdapter adapter;
	private LinearLayout mNoticeLayout;
	@Bind(R.id.tv_notice_more)
	TextView mTvMore;

	/**
	 * One client carries the list, notice and mark-read requests; its listener is this activity,
	 * so every response comes back through onHttpClientSuccess.
	 */
	private HttpManager mClient;

	private MenuGridController tools;
	@Override
	public int setContentViewId() {
		return R.layout.discover_layout_new;
	}

	@Override
	public void findViewsById() {
		mNoticeLayout = (LinearLayout) findViewById(R.id.layout_notice);
	}

	@Override
	public void setViewsValue() {
		tools = new MenuGridController(this, mGridView, 3);
		tools2=new MenuGridController(this, mGridView2, 4);
	}

	@Override
	public void setViewsOnListener() {
		mTvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscoverActivityNew.this, NoticeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStartActivity() {
		// Sent once; its reply, tagged 1, fills the grids and the banner.
		mClient.doGet(ApiUrls.findListUrl(), REQUEST_GET_LIST);
	}

	

	@Override
	public void initialise() {
		// Must run before the next line, which reads mSignLayout; that field is null until bound.
		ButterKnife.bind(this);
		mSignLayout.setVisibility(View.GONE);
		TitleBarFactory.createDarkTitleBar(this, "发现").setMenuVisible(false);
		// The client is created here and told to report to this activity; onStartActivity and
		// onResume both need it to exist.
		mClient = new HttpManager(this);
		mClient.setListener(this);
		RelativeLayout re = (RelativeLayout) findViewById(R.id.dotbannerlayout);
		ViewGroup.LayoutParams params = re.getLayoutParams();
		// The banner container spans the full display width and takes its height from a dimension
		// resource, e.g. a display 1080 pixels wide gives a container 1080 pixels wide.
		params.width = this.getWindowManager().getDefaultDisplay().getWidth();
		params.height = (int) getResources().getDimension(R.dimen.dicover_banner_height);
		re.setLayoutParams(params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Notices are fetched on every resume, so returning from NoticeActivity or a notice's page
		// shows current read states and the current message count.
		mClient.doGet(ApiUrls.findAppNoticeUrl(), REQUEST_GET_NOTICE);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// banner stays null unless a list response carried at least one banner, hence the check.
		if (null != banner) {
			banner.stop();
		}
	}


	@Override
	public void onHttpClientStart(String url, Object tag) {

	}

	@Override
	public void onHttpClientTimeOut(String url, Object tag) {

	}

	@Override
	public void onHttpClient404(String url, Object tag) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object tag, String t){
		// Running number shown before each notice title and used for the row's view ids; it starts
		// at 1, so the first notice reads "1.Title".
		int i = 1;
		// Only responses that handleApiResponse accepts are parsed. The tag is then cast to
		// Integer, so every request must carry an Integer tag; tag 2 (mark-read) is accepted but
		// not acted on.
		if (AppUtils.handleApiResponse(this, t)) {
            if (((Integer) tag).intValue() == 1) {
                try {
                    JSONObject data = AppUtils.parseDataObject(t);
                    // optString gives an empty string for an absent key, so a missing URL is
                    // stored as "" rather than null.
                    tools.setOperationUrl(data.optString("operationUrl"));
                    tools.setCertificateUrl(data.optString("certificateUrl"));
                    List<Banner> banners = Banner.jsonArrayToBanner(data.optJSONArray("bannerList"), AppUtils.bannerDir);
                    // A null or empty banner list creates no banner and leaves the field as it
                    // was.
                    if (banners != null && banners.size() > 0) {
                        banner = BannerView.createWithDefaultImage(this, banners, AppUtils.bannerDir, R.drawable.icon_default);
                        banner.setTargetActivity(MBrowserview.class);
                    }
					List<NavItem> datas = NavItem.fromJsonArray(data.optJSONArray("iconListOne"));
					if (datas != null && datas.size() > 0) {
						tools.updateItems(datas);
					}
					// The second list is parsed with fromJsonArrayCopy. As with the first list, a
					// null or empty result leaves its grid unchanged.
					List<NavItem> datas2 = NavItem.fromJsonArrayCopy(data.optJSONArray("iconListTwo"));
					if (datas2 != null && datas2.size() > 0) {
						tools2.updateItems(datas2);
					}
                } catch (Exception e) {
                    // Any parsing failure, such as a missing data object, abandons the rest of
                    // this response; updates made before the failure remain.
                    e.printStackTrace();
                }
            } else if (((Integer) tag).intValue() == 2) {
            
            } else if (((Integer) tag).intValue() == 3) {
                try {
                	// Cleared first because this response arrives on every resume; without it,
                	// rows from earlier visits would pile up.
                	mNoticeLayout.removeAllViews();
                	JSONObject obj = AppUtils.parseDataObject(t);
                	// messageCount is broadcast through AppUtils; an absent key sends 0.
                	AppUtils.sendCartCountBroadcast(this, obj.optInt("messageCount"));
                	final List<Notice> noticeList = new ArrayList<Notice>();
	                JSONArray arr = obj.optJSONArray("noticeList");
	        		// If noticeList is absent, arr is null and the resulting exception ends this
	        		// branch, leaving the already cleared layout empty.
	        		for(int i1 = 0; i1 < arr.length(); i1++){
	        			Notice tmp = (Notice) JsonTools.JSONObjectToJAVABean(Notice.class, arr.optJSONObject(i1));
	        			noticeList.add(tmp);
	        		}
	        		for(final Notice noti : noticeList){
	        			RelativeLayout reLayout = new RelativeLayout(this);
	        			// Each row is a RelativeLayout of fixed notice_height holding the title on
	        			// the left and the time on the right.
	        			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.notice_height));
	        			params.addRule(RelativeLayout.CENTER_VERTICAL);
	        			reLayout.setLayoutParams(params);
	        			final TextView titleTv = new TextView(this);
	        			titleTv.setId(i);
	        			titleTv.setText(i+"." + noti.getTitle());
	        			// The title stays on one line and is cut at the end with an ellipsis.
	        			titleTv.setSingleLine();
	        			titleTv.setEllipsize(TextUtils.TruncateAt.END);
	        			// Read status 0 is drawn black and any other value gray; the time text
	        			// below follows the same rule.
	        			if(noti.getReadStatus() == 0){
	        				titleTv.setTextColor(getResources().getColor(R.color.default_text_black));
	        			}
	        			else{
	        				titleTv.setTextColor(getResources().getColor(R.color.default_text_gray));
	        			}
						RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						leftLp.addRule(RelativeLayout.CENTER_VERTICAL);
						leftLp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.left_notice_margin);
						leftLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.right_notice_margin);
						titleTv.setLayoutParams(leftLp);
						reLayout.addView(titleTv);
						
						final TextView timeTv = new TextView(this);
	        			timeTv.setId(2*i);
	        			timeTv.setText(noti.getTime());
	        			if(noti.getReadStatus() == 0){
	        				timeTv.setTextColor(getResources().getColor(R.color.default_text_black));
	        			}
	        			else{
	        				timeTv.setTextColor(getResources().getColor(R.color.default_text_gray));
	        			}
						RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
						rightLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.left_notice_margin);
						timeTv.setLayoutParams(rightLp);
						reLayout.addView(timeTv);
						reLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Only an unread notice sends the update. Because the request
								// reuses mClient, its method, URL, params and tag are all reset
								// before each post. The tag REQUEST_SET_READ routes the reply to
								// the empty tag-2 branch.
								if(noti.getReadStatus() == 0){
									//发异步请求
									mClient.setMethod(HttpManager.POST_METHOD);
									mClient.setUrl(ApiUrls.messageUpdatePage);
									mClient.createParams();
									mClient.addParam("id", noti.getId() + "");
									mClient.addParam("status", "1");
									mClient.addParam("token", UserSession.token);
									mClient.addParam("appVersion", AppUtils.appVersion);
									mClient.addParam("type", "0");
									mClient.setTag(REQUEST_SET_READ);
									mClient.doPost();
								}
								// Both texts turn gray at once without waiting for the post; the
								// next resume reloads the state from the server.
								titleTv.setTextColor(getResources().getColor(R.color.default_text_gray));
								timeTv.setTextColor(getResources().getColor(R.color.default_text_gray));
					        	// The link opens in MBrowserview under the extra "URL" whether the
					        	// notice was read or not.
					        	Intent intent = new Intent(DiscoverActivityNew.this, MBrowserview.class);
					        	intent.putExtra("URL", noti.getLink());
					        	startActivity(intent);
							}
						});
						mNoticeLayout.addView(reLayout);
						View v = new View(this);
						v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.divider_height)));
						// Spacer between rows; its color has a 00 alpha byte, so it shows whatever
						// lies behind it.
						v.setBackgroundColor(Color.parseColor("#00F4F4F4"));
						mNoticeLayout.addView(v);
	        			// Incremented after the row is added so the next notice gets the next
	        			// number, e.g. the third notice shows "3.".
	        			i++;
	        		}
                } catch (Exception e) {
                    
                }
            }
	}
	}

	@Override
	public void onHttpclientExeception(String url, Object tag) {

	}

	@Override
	public void onNoNetwork(String url, Object tag) {

	}

	@Override
	public void onError(String url, Object tag) {

	}

	@Override
	public void onResult(String url, Object tag) {

	}

}
