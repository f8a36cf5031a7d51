/*
 * Accepts a token typed by hand. A non-empty value is saved to UserPreferences and
 * UserSession.token, the screen finishes, and two broadcasts go out: one with the stored login
 * user's message count and one with the integer 3. An empty field makes the click do nothing and
 * gives no feedback.
 */
package com.jalrera.p2b.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synero.tools.activity.IActivity;
import com.jalrera.p2b.R;
import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.AppUtils;
import com.jalrera.p2b.tools.UserPreferences;

public class TokenInputActivity extends IActivity {

	private Button loginButton;
	private EditText tokenEdit;
	@Override
	public int setContentViewId() {
		return R.layout.layout_token_input;
	}

	@Override
	public void initialise() {		
	}

	@Override
	public void findViewsById() {
		tokenEdit = (EditText) findViewById(R.id.edit_token);
		loginButton = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void setViewsValue() {	
	}

	@Override
	public void setViewsOnListener() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field text is read twice, once for this check and once for the value.
				if(TextUtils.isEmpty(tokenEdit.getText().toString()) == false){
					String token = tokenEdit.getText().toString();
					// Persisted to preferences for later reads and also copied into UserSession
					// for the running process.
					UserPreferences.getInstance(getApplicationContext()).setLoginUserToken(token);
					UserSession.token = token;
					finish();
					// These lines run after finish(), since finish only asks for the activity to
					// close and does not stop this method.
					User user = UserPreferences.getInstance(getApplicationContext()).getLoginUser();
					AppUtils.sendUnreadCountBroadcast(TokenInputActivity.this, user.getMessageCount());
					AppUtils.sendIntBroadcast(TokenInputActivity.this, 3);
				}
			}
		});
	}

	@Override
	public void onStartActivity() {		
	}
}
