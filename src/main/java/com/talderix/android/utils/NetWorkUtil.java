/*
 * Checks the active network reported by ConnectivityManager, either for any connection or for
 * Wi-Fi only.
 */
package com.talderix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	public static boolean hasNetWork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		// hasNetWork returns true for any non-null active network, whatever its type; only a
		// missing active network gives false.
		if (activeNetworkInfo == null) {// 没有网络
			return false;
		} else {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 手机网络
				return true;
			} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi网络
				return true;
			}
			return true;
		}
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		// isWifi is true only when an active network exists and its type is Wi-Fi; mobile or any
		// other type gives false.
		if (activeNetworkInfo != null
				&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}
}
