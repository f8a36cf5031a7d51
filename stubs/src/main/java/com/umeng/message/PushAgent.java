// Stand-in for the Umeng push SDK's PushAgent: no push service; the registration id is a random
// id made once and kept in the app's preferences, handed to the callback on enable().
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;
	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback callback) {
		String id = prefs.getString("registration_id", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).apply();
		}
		if (callback != null) {
			callback.onRegistered(id);
		}
	}

	/** The id, or "" before enable() has run once. */
	public String getRegistrationId() {
		return prefs.getString("registration_id", "");
	}
}
