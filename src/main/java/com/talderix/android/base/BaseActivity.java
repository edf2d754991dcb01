/*
 * Base for the app's screens: a progress dialog shared with subclasses through pd, a return to
 * LoadActivity when the session expires, and a back handler for layout clicks.
 */
package com.talderix.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talderix.android.activity.LoadActivity;
import com.talderix.android.customerview.MyProgressDialog;
import com.talderix.android.utils.SPUtil;

/**
 * Activity基类:等待对话框、Session过期重新登录、返回
 */
public class BaseActivity extends Activity {

	protected MyProgressDialog pd;

	protected void showProgressDialog(Context context) {
		// The first call creates and shows the dialog; later calls show the same instance again.
		if (pd == null) {
			pd = MyProgressDialog.show(context, null, false, null);
		} else {
			pd.show();
		}
	}

	/**
	 * Session过期重新登录
	 */
	protected void reLoad(Context context) {
		Intent intent = new Intent(context, LoadActivity.class);
		// An empty string is passed when no userId is saved.
		intent.putExtra("userId", SPUtil.getString(context, "userId", ""));
		startActivity(intent);
		Toast.makeText(context, "登录失效,请重新登录!", Toast.LENGTH_SHORT).show();
		finish();
	}

	public void back(View v) {
		finish();
	}
}
