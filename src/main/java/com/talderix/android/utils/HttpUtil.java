/*
 * Sends a POST whose form body carries an AES-encrypted JSON string. It goes through a single
 * Volley RequestQueue kept in a static field and created on first use. The target URL comes from
 * the "server.url" system property, with a built-in default.
 */
package com.talderix.android.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

	private static RequestQueue requestQueue;
	
	public static void sendPostRequest(Context context,Response.Listener<String> listener, Response.ErrorListener errorListener,final String jsonStr) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				System.getProperty("server.url", "https://www.bank-service.example:8080/app/rs/users/operate"), listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body; the encrypted payload goes
				// under the form key "user".
				Map<String, String> map = new HashMap<String, String>();
				String encrypt = AESUtil.Encrypt(jsonStr);
				map.put("user", encrypt);
				return map;
			}
		};
		if(requestQueue == null){
			// The application context is used so the shared queue does not hold on to the caller's
			// Activity.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			LogUtil.d("test", "创建了一个RequestQueue对象");
		}
		//超时30000毫秒，超时后重试一次
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
	}

}
