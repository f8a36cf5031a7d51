package com.jalrera.p2b.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of one multi-step flow (change phone), kept so the last step can close them all.
 */
public class ActivityManager2 {

	private static ActivityManager2 instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager2 getInstance() {
		if (instance == null) {
			instance = new ActivityManager2();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** finishes the screen, kept or not, and forgets it */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	public void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
