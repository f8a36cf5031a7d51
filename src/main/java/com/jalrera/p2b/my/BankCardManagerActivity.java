/*
 * Shows the user's bound bank card and links to unbind it. Each onResume fetches the card from
 * cardManageUrl with one reused HttpManager. A successful reply fills the bank logo, name, tail
 * number, limit hint, masked owner name and hint rows, and stores the two unbind links. The card
 * panel is hidden while parsing and shown again only if every step succeeds. The title-bar menu
 * and the description link open the description URL in MBrowserview with type -1; the unbind link
 * and the button open the unbind URL with type 0.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synero.tools.activity.IActivity;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppConstants;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.SignHintViews;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;
import com.jalrera.p2b.view.MBrowserview;

import java.io.InputStream;

import org.json.JSONObject;

public class BankCardManagerActivity extends IActivity implements OnClickListener, OnHttpClientListener {
	
	private HttpManager mClient;
	private AQuery mQuery;
	private TextView mHint;
	private RelativeLayout mLayout;
	/**
	 * Both URLs come from the latest successful response; until then they are null, so an early
	 * tap opens the browser with no URL.
	 */
	private String unbindDescriptionUrl;
	private String unbindUrl;
	private LinearLayout hitLayout;
	
	@Override
	public int setContentViewId() {
		return R.layout.activity_bankcard_manager;
	}

	@Override
	public void initialise() {
		// One client is created here and reused by every onResume fetch.
		mClient = new HttpManager(this);
		mClient.setListener(this);
		mQuery = new AQuery(this);
		TitleBar titleBar = TitleBarFactory.createBlueTitleBar(BankCardManagerActivity.this, "银行卡");
		titleBar.setMenu2Icon(R.drawable.icon_question_white);
		titleBar.setMenu2Visible(true);
		// Same target as the unbind_descript click in onClick: the description URL with type -1.
		titleBar.setRightClickListener(new TitleBar.OnMenuClickListener() {
			@Override
			public void onMenuClick() {
				Intent intent = new Intent(BankCardManagerActivity.this, MBrowserview.class);
	    		intent.putExtra("URL", unbindDescriptionUrl);
	    		intent.putExtra(AppConstants.TYPE_KEY, -1);
				startActivity(intent);
			}
		});
	}

	@Override
	public void findViewsById() {
		mLayout = (RelativeLayout) findViewById(R.id.card_layout);
		mHint = (TextView) findViewById(R.id.card_hint);
		hitLayout=(LinearLayout) findViewById(R.id.hint_layout);
	}

	@Override
	public void setViewsValue() {
	}

	@Override
	public void setViewsOnListener() {
		mQuery.id(R.id.unbind_descript).clicked((OnClickListener) this);
		mQuery.id(R.id.unbind_url).clicked((OnClickListener) this);;
		mQuery.id(R.id.button).clicked((OnClickListener) this);;
	}

	@Override
	public void onStartActivity() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including coming back from the browser screen, so the card
		// view is refreshed from the server each time.
		mClient.doGet(ApiUrls.cardManageUrl(), null);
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
	public void onHttpClientSuccess(String url, Object tag, String result) {
		
		boolean status = AppUtils.handleApiResponse(this, result);
		// The panel is hidden first and made visible only at the end, so a rejected response or
		// any exception below leaves it hidden.
		mLayout.setVisibility(View.GONE);
		try {
			if (status) {
				JSONObject object = AppUtils.parseDataObject(result);
				int bankId = object.optInt("bankId");
				String bankName = object.optString("bankName");
				String cardNumber = object.optString("cardNumber");
				String tailNum = object.optString("tailNum");
				String cardHint = object.optString("cardHint");
				unbindDescriptionUrl = object.optString("unbindDescriptionUrl");
				unbindUrl = object.optString("unbindUrl");
				
				SignHintViews.showSignHintsWithArrows(BankCardManagerActivity.this, object.optJSONArray("hint"), hitLayout);
				Bitmap bitmap = null;
				try {
					// The logo asset is named by bank id, so bankId 3 loads bank_3.png; a missing
					// bankId makes optInt return 0. The finally block closes the stream even if
					// decoding throws.
					InputStream in = getAssets().open("bank_" + bankId + ".png");
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					mQuery.id(R.id.card_image).image(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the asset is missing or cannot be decoded, bitmap stays null and the bundled
				// bank_0 drawable is shown instead.
				if (bitmap == null) {
					mQuery.id(R.id.card_image).image(R.drawable.bank_0);
				}
				mQuery.id(R.id.card_name).text((CharSequence) bankName);
				// A tailNum of "1234" is shown as "(尾号1234)".
				mQuery.id(R.id.card_number).text((CharSequence) "(尾号" + tailNum + ")");
				mQuery.id(R.id.bank_card_hint).text((CharSequence) "限额：" + cardHint);
				
				// The owner name comes from the stored login user, not from the response, and is
				// masked with maskFirstChar before display.
				String trueName = UserPreferences.getInstance(getApplicationContext()).getLoginUser().getTrueName();
				String useNameStar = AppUtils.maskFirstChar(trueName);
				mQuery.id(R.id.card_username).text((CharSequence) useNameStar);
				
				// Reached only after every field above has been set without an exception.
				mLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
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

	@Override
	public void onClick(View v) {
		// The description view opens unbindDescriptionUrl with type -1; the unbind link and the
		// button both open unbindUrl with type 0.
		if (v.getId() == R.id.unbind_descript) {
			Intent intent = new Intent(BankCardManagerActivity.this, MBrowserview.class);
			intent.putExtra("URL", unbindDescriptionUrl);
			intent.putExtra(AppConstants.TYPE_KEY, -1);
			startActivity(intent);
		} else if (v.getId() == R.id.unbind_url || v.getId() == R.id.button) {
			Intent intent = new Intent(BankCardManagerActivity.this, MBrowserview.class);
			intent.putExtra("URL", unbindUrl);
			intent.putExtra(AppConstants.TYPE_KEY, 0);
			startActivity(intent);
		}
	}

}
