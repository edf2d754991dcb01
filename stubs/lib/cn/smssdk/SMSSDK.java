// Stand-in for the SMS verification SDK (cn.smssdk), own code: getVerificationCode asks the SMS outbox at the
// system property "smssdk.url" (the stand-in bank server) to send a code to the phone; unset, it only logs.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SMSSDK {
	private static final String TAG = "SMSSDK";

	public static void initSDK(Context context, String appKey, String appSecret) {
		Log.d(TAG, "initSDK " + appKey);
	}

	public static void getSupportedCountries() {
		Log.d(TAG, "getSupportedCountries");
	}

	public static void getVerificationCode(final String country, final String phone) {
		final String url = System.getProperty("smssdk.url");
		if (url == null) {
			Log.d(TAG, "smssdk.url not set, no code sent to " + phone);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(("country=" + URLEncoder.encode(country, "UTF-8") + "&phone="
							+ URLEncoder.encode(phone, "UTF-8")).getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[256];
					while (in.read(buf) != -1) {
					}
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					Log.w(TAG, "getVerificationCode failed", e);
				}
			}
		}.start();
	}
}
