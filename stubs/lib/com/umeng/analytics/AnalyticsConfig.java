// Stand-in for the Umeng analytics SDK's AnalyticsConfig (an analytics service is not rebuilt): only logs.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean encrypt) {
		Log.d("AnalyticsConfig", "enableEncrypt " + encrypt);
	}
}
