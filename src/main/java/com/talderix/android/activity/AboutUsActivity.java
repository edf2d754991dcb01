/*
 * Shows an About screen. After the layout is set in onCreate, the header button gets the screen
 * title and the version label is filled once from SystemUtil.getVersionName, prefixed with a fixed
 * label.
 */
package com.talderix.android.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.utils.SystemUtil;

public class AboutUsActivity extends BaseActivity {
	private TextView tv_version;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		tv_version = (TextView) findViewById(R.id.tv_version);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setText("关于我们");
		String version_name = SystemUtil.getVersionName(this);
		tv_version.setText("当前版本: " + version_name);
	}
}
