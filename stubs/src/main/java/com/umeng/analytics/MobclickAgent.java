// Stand-in for the Umeng analytics SDK's MobclickAgent: page statistics are not collected; the
// calls do nothing (b = onResume, a = onPause, as the caller names them).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	/** Page resumed. */
	public static void b(Context context) {
	}

	/** Page paused. */
	public static void a(Context context) {
	}
}
