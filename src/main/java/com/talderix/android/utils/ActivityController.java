/*
 * Static registry of activities, so that all of them can be finished at once; callers add and
 * remove activities as they come and go.
 */
package com.talderix.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityController {

	/**
	 * Holds strong references until removeActivity or finishAll. Adding the same activity twice
	 * stores it twice, and remove drops only one copy.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有还未关闭的Activity
	 */
	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied right away even though the activities finish later, so callers need
		// not remove each one.
		activities.clear();
	}
}
