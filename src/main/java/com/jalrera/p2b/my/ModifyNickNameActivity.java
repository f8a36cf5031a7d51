/*
 * Edits the user's nickname: the field starts from the "nickname" intent extra, and the title
 * bar's Save menu posts the trimmed new name with the session token. An unchanged or empty name
 * just closes the screen with no request. The HttpManager is created on the first real save and
 * reused after that. Any accepted response closes the screen.
 */
package com.jalrera.p2b.my;

import com.synero.tools.activity.IActivity;
import com.synero.tools.net.OnHttpClientListener;
import com.synero.tools.net.HttpManager;
import com.synero.tools.view.ClearEditText;
import com.synero.tools.view.TitleBar;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.ApiUrls;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.TitleBarFactory;
import com.jalrera.p2b.tools.UserPreferences;

public class ModifyNickNameActivity extends IActivity implements
		OnHttpClientListener {

	private ClearEditText mNickEdit;
	private HttpManager mClient;
	/**
	 * The stored login user is read in setViewsValue; the save handler compares its username with
	 * the entry.
	 */
	private User mUser;

	@Override
	public int setContentViewId() {
		return R.layout.activity_modify_nickname;
	}

	@Override
	public void initialise() {
		TitleBar titleBar = TitleBarFactory.createBlueTitleBar(this, "修改昵称");
		titleBar.setRightMenuText("保存");
		titleBar.showRightMenu();
		titleBar.setRightClickListener(new TitleBar.OnMenuClickListener() {

			@Override
			public void onMenuClick() {

				String new_name = mNickEdit.getText().toString().trim();
				// Comparison is against the stored username, not the extra: a stored "abc" and an
				// entry of " abc " trim to equal, so the screen just closes.
				if (mUser.getUsername().equals(new_name)
						|| new_name.equals("")) {
					finish();
				} else {
					// The client is made on the first save that needs a request, and later saves
					// reuse it.
					if (mClient == null) {
						mClient = new HttpManager(ModifyNickNameActivity.this);
						mClient.setListener(ModifyNickNameActivity.this);
					}
					mClient.setMethod(HttpManager.POST_METHOD);
					mClient.setUrl(ApiUrls.editUserNamePage);
					mClient.createParams();
					mClient.setTag(1);
					mClient.addParam("username", new_name);
					mClient.addParam("token", UserSession.token);
					mClient.addParam("appVersion", AppUtils.appVersion);
					mClient.doPost();
				}
			}
		});

	}

	@Override
	public void findViewsById() {
		mNickEdit = (ClearEditText) findViewById(R.id.user_setting_nickedit);
	}

	@Override
	public void setViewsValue() {
		String nickname = getIntent().getStringExtra("nickname");
		mNickEdit.setText(nickname);

		UserPreferences preferences = UserPreferences
				.getInstance(getApplicationContext());
		mUser = preferences.getLoginUser();

	}

	@Override
	public void setViewsOnListener() {
	}

	@Override
	public void onStartActivity() {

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
	public void onHttpClientSuccess(String url, Object tag, String response) {
		// The tag is not checked, since this client only sends the save request.
		if (AppUtils.handleApiResponse(ModifyNickNameActivity.this, response)) {
			finish();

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
