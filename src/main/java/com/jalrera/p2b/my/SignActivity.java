/*
 * Shows the monthly sign-in screen: initialise stores the current month as "yyyy-MM" and issues
 * two GETs tagged 1 (level, description, monthly count, hints and a help link) and 2 (today's
 * sign-in count and whether this user has signed). onHttpClientSuccess dispatches on the Integer
 * tag. When the user has not signed yet, tag 2 installs a click listener on the sign button that
 * POSTs with tag 3. A successful tag 3 reply, or a failure reply with code 3 (which also shows a
 * recharge dialog), re-requests both tags 1 and 2 so the screen refreshes.
 */
package com.jalrera.p2b.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.home.ShareActivity;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.CustomDialog;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.IntentKeys;
import com.jalrera.p2b.tools.ResponseUtils;
import com.jalrera.p2b.tools.TitleBarHelper;
import com.jalrera.p2b.view.MBrowserview;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SignActivity extends IActivity implements View.OnClickListener, OnHttpClientListener {

	private AQuery aq;

	private Boolean isfirstBoolean =true;
	private HttpManager mClient;
	/**
	 * Current month formatted "yyyy-MM" in initialise; it builds the tag 1 list URL and supplies
	 * the month shown in the sign_days label.
	 */
	private String time;

	private LinearLayout mHintLayout;
	private TextView mSign;
	private TextView shareImageView;

	@Override
	public void onHttpClientStart(String url, Object flag) {

	}

	@Override
	public void onHttpClientSuccess(String url, Object flag, String message) {
		try {
			// A reply that ResponseUtils rejects is not dropped: the else branch below parses it
			// again to read its code.
			if (ResponseUtils.isSuccess(this, message)) {

				// Tags 1 and 2 come from the doGet calls in initialise and in the refreshes; tag 3
				// comes from setTag(3) in the sign button's listener.
				if (flag instanceof Integer) {

					JSONObject obj = ResponseUtils.getData(message);

					switch ((Integer) flag) {
					case 1:

						int stars = obj.optInt("stars");
						int leftPeople = obj.optInt("leftPeople");
						String current_lv = obj.optString("currentImg");
						String description = obj.optString("descript");
						String next_lv = obj.optString("nextImg");
						int days = obj.optInt("count");

						// The invite label is only rewritten while stars is below 99; at 99 or
						// more the layout keeps whatever text it already has.
						if (stars < 99) {
							aq.id(R.id.sign_leftPeople).text(
									"再邀请" + leftPeople + "人投资就可以升为：");
						}

						aq.id(R.id.sign_next_lv).image(next_lv);
						aq.id(R.id.sign_lv_image).image(current_lv);
						aq.id(R.id.sign_des).text(description);
						// Takes everything after the first dash, so "yyyy-MM" yields the two-digit
						// month, leading zero included (for example "07").
						aq.id(R.id.sign_days).text(
								time.substring(time.indexOf("-") + 1) + "月已经成功签到"
										+ days + "次");

						SignHintViews.showSignHints(this, obj.optJSONArray("hint"), mHintLayout);
						// Final so the anonymous listener can capture it; each tag 1 reply
						// replaces the click handler on signexp with one bound to the newest link.
						final String link = obj.optString("url");

						aq.id(R.id.signexp).clicked(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent mIntent = new Intent(
												SignActivity.this,
												MBrowserview.class);
										mIntent.putExtra("URL", link);
										mIntent.putExtra(IntentKeys.TYPE, -1);
										startActivity(mIntent);

									}
								});

						break;
					case 2:

						boolean ret = obj.optBoolean("ret");
						int count = obj.optInt("count");
						obj.optInt("code");
						
						// Html.fromHtml renders the count inside a colored font tag.
						aq.id(R.id.sign_count).text(Html.fromHtml("今天成功签到 <font color='#ff6600'>"+count+"</font> 人"));

						// Resets the button to its normal background first; the branch below
						// replaces it when the user has already signed.
						mSign.setBackgroundResource(R.drawable.round);
						
						// When ret is true the button is greyed, relabeled and disabled; otherwise
						// it gets a listener that performs the sign-in.
						if (ret) { 
							mSign.setBackgroundResource(R.drawable.gray_round);
							mSign.setText("已签到"); 
							mSign.setEnabled(false);
						} else {
					
							mSign.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The shared client is reconfigured on each click: clearParams
									// drops leftover parameters, and tag 3 routes the reply to
									// case 3 below.
									mClient.setMethod(HttpManager.POST_METHOD);
									mClient.clearParams();
									mClient.addParam("token", UserSession.token);
									mClient.addParam("appVersion",
											ResponseUtils.appVersion);
									mClient.setUrl("https://app.example/user/signed");
									mClient.setTargetView(mSign);
									mClient.setTag(3);
									mClient.doPost();
									System.out.println("ClickSign");

								}
							});

						}

						break;
					case 3:

						ToastUtil.showShortToast(this, ResponseUtils.getMessage(message));
					 
						Intent intent = new Intent(SignActivity.this,MyCouponActivity.class);
						startActivity(intent);

						// After a successful sign-in both requests run again, so the monthly count
						// and the button state reflect the new sign-in.
						mClient.doGet(ApiUrls.signedListUrl(time), 1);
						mClient.doGet(ApiUrls.signedCheckUrl(), 2);
						break;
					}
				}
			} else {
				// On a rejected reply the raw JSON is read for its code; only code 3 is handled,
				// and any other code does nothing.
				JSONObject obj = new JSONObject(message);
				int code = obj.optInt("code");
				switch (code) {
				case 3:
					showDialog();
					
					mClient.doGet(ApiUrls.signedListUrl(time), 1);
					mClient.doGet(ApiUrls.signedCheckUrl(), 2);
					break;
				}
			}

		} catch (Exception e) {
			// Any parse or cast failure in either branch is printed and the reply is otherwise
			// ignored.
			e.printStackTrace();
		}

	}

	/**
	 * Builds a two-button dialog: the positive button dismisses it and opens PayActivity, and the
	 * negative button only dismisses.
	 */
	public void showDialog() {

		CustomDialog.Builder  builder = new CustomDialog.Builder (this);

			builder.setMessage("您的投资金额不足，是否去充值");
			builder.setTitle("提示");
			builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					Intent intent = new Intent(SignActivity.this,
							PayActivity.class);
					startActivity(intent);


				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();


				}
			});

			builder.create().show();

	}

	@Override
	public void onHttpClientTimeOut(String url, Object flag) {

	}

	@Override
	public void onHttpClient404(String url, Object flag) {

	}

	@Override
	public void onHttpclientExeception(String url, Object flag) {

	}

	@Override
	public void onNoNetwork(String url, Object flag) {

	}

	@Override
	public void onError(String url, Object flag) {

	}

	@Override
	public void onResult(String url, Object flag) {

	}

	@Override
	public void onClick(View v) {
		// Only shareImageView registers this activity as its listener, so matching its id opens
		// ShareActivity.
		if (v.getId() == shareImageView.getId()) {
			Intent intent = new Intent(SignActivity.this ,ShareActivity.class);
			startActivity(intent);
		}		
	}

	@Override
	public void onStartActivity() {

		
	}

	@Override
	public int setContentViewId() {
		return R.layout.activity_sign_22;
	}

	@Override
	public void initialise() {

		TitleBarHelper.setTitle(this, "签到");

		aq = new AQuery(this);

		mClient = new HttpManager(this);
		mClient.setListener(this);
		// The month string must be set before the first doGet, because signedListUrl receives it.
		time = new SimpleDateFormat("yyyy-MM").format(new Date());

		mClient.doGet(ApiUrls.signedListUrl(time), 1);
		mClient.doGet(ApiUrls.signedCheckUrl(), 2);
	}

	@Override
	public void findViewsById() {

		mSign = (TextView) findViewById(R.id.sign_button);
		mHintLayout = (LinearLayout) findViewById(R.id.sign_hint);
		shareImageView = (TextView) findViewById(R.id.shareId);

	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {
		shareImageView.setOnClickListener(this);
		
	}

}
