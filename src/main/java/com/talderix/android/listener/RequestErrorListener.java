/*
 * Shared Volley error handler that shows one network-failure toast for any VolleyError and closes
 * an optional progress dialog.
 */
package com.talderix.android.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求错误的统一监听器
 */
public class RequestErrorListener implements Response.ErrorListener {

	private Context context;
	private ProgressDialog pd;

	public RequestErrorListener(Context context) {
		this.context = context;
	}

	public RequestErrorListener(Context context, ProgressDialog pd) {
		this.context = context;
		this.pd = pd;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(context, "连接服务器失败,请检查网络!", Toast.LENGTH_SHORT).show();
		// pd stays null when the one-argument constructor was used, so the dialog is dismissed
		// only for callers that passed one.
		if (null != pd) {
			pd.dismiss();
		}
	}

}
