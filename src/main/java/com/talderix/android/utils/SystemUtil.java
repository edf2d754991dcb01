/*
 * Reads the app's versionName from its own package info.
 */
package com.talderix.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

	/**
	 * 清单中的versionName
	 */
	public static String getVersionName(Context context) {
		try {
			// An unknown package gives an empty string rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getVersionNameWrapped(Context context) {
		// Returns exactly what getVersionName returns.
		return getVersionName(context);
	}
}
