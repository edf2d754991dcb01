/*
 * Shows the page named by the Intent's "url" extra in a WebView; when the "type" extra is 1, the
 * back button text becomes the service-agreement title.
 */
package com.talderix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;

/**
 * 帮助中心(type为1时显示协议)
 */
public class HelpCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpcenter);
		Intent intent = getIntent();
		// A missing "type" extra reads as 0, so the button keeps its layout text.
		if (intent.getIntExtra("type", 0) == 1) {
			((Button) findViewById(R.id.btn_back)).setText("服务协议");
		}
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(intent.getStringExtra("url"));
	}
}
