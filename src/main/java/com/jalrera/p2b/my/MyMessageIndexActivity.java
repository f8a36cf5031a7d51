/*
 * Hosts the announcement and personal-message screens as two radio-button tabs and lets the user
 * mark all personal messages as read. The arrays given to the base class are matched by position,
 * so radio_button0 opens NoticeActivity and radio_button1 opens MessageActivity. The mark-all-read
 * link shows only while the second tab is checked. Tapping it posts to the server with tag 1, and
 * a successful reply triggers an app-wide broadcast and a toast of the server's message.
 */
package com.jalrera.p2b.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synero.tools.activity.ITabIndexActivity;
import com.synero.tools.ui.ToastUtil;
import com.synero.tools.net.HttpManager;
import com.synero.tools.net.OnHttpClientListener;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.tools.ResponseUtils;

public class MyMessageIndexActivity extends ITabIndexActivity implements OnHttpClientListener {
	private HttpManager mClient;
	private ImageView mBackImage;

	private TextView markAllRead;

	@Override
	public int getContentViewID() {
		return R.layout.activity_hongbao_index_layout;
	}

	@Override
	public String[] createTitleArray() {
		// The labels the user sees on the radio buttons are set separately in findViewsById.
		return new String[] {"one", "two"};
	}

	@Override
	public int[] createIdsArray() {
		return new int[] {R.id.radio_button0, R.id.radio_button1};
	}

	@Override
	public Class[] createClassArray() {
		return new Class[] {NoticeActivity.class, MessageActivity.class};
	}

	@Override
	public int getRaidoGroupId() {
		return R.id.main_radio;
	}

	@Override
	public void initialise() {
		mClient = new HttpManager(this);
		mClient.setListener(this);
	}

	@Override
	public void findViewsById() {
		mBackImage = (ImageView) findViewById(R.id.top_back);
		RadioButton mRadio0 = (RadioButton) findViewById(R.id.radio_button0);
		RadioButton mRadio1 = (RadioButton) findViewById(R.id.radio_button1);

		markAllRead = (TextView) findViewById(R.id.mark_all_read);

		mRadio0.setText("公告");
		mRadio1.setText("个人消息");
	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public void setViewsOnListener() {
		mBackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// marks all personal messages as read on the server
		markAllRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mClient.setMethod(HttpManager.POST_METHOD);
				mClient.setUrl("https://app.example/message/allUpdate");
				// The same client is reused for every tap, so its parameters are cleared first and
				// the tag is set to 1 to match the check in onHttpClientSuccess.
				mClient.clearParams();
				mClient.setTag(1);
				mClient.addParam("token", UserSession.token);
				mClient.addParam("type", "1");
				mClient.addParam("appVersion", ResponseUtils.appVersion);
				mClient.doPost();
			}
		});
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
	public void onHttpClientSuccess(String url, Object tag, String content) {
		// Only the mark-all-read reply (tag 1) is handled. On success the update_all broadcast
		// goes out before the toast, so receivers are notified even if reading the message throws.
		int type = (Integer)tag;
		if (type == 1) {
			if (ResponseUtils.isSuccess(this, content)) {

				sendBroadcast(new Intent("com.jalrera.p2b.update_all"));

				try {
					ToastUtil.showShortToast(this, ResponseUtils.getMessage(content));
				} catch (Exception e) {
					e.printStackTrace();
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
		// The base handler switches tabs first; after that the link is shown on the
		// personal-message tab and hidden on any other.
		if (checkedId == R.id.radio_button1) {
			markAllRead.setVisibility(View.VISIBLE);
		} else {
			markAllRead.setVisibility(View.GONE);
		}
	}
}
