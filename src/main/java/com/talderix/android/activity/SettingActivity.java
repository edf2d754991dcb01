/*
 * Shows the settings list and keeps it current. The adapter is rebuilt from the token on every
 * onResume and whenever EventBus delivers the string "update". Item clicks go to
 * AccountSettingOnItemClickListener with the userId and token from the Intent, and the EventBus
 * subscription lasts from onCreate to onDestroy.
 */
package com.talderix.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talderix.android.R;
import com.talderix.android.adapter.SettingAdapter;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.listener.AccountSettingOnItemClickListener;

import de.greenrobot.event.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	private ListView lv_setting;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		String userId = getIntent().getStringExtra("userId");
		token = getIntent().getStringExtra("token");
		lv_setting = (ListView) findViewById(R.id.lv_setting);
		lv_setting.setOnItemClickListener(new AccountSettingOnItemClickListener(this, userId, token));
		EventBus.getDefault().register(this);
	}

	/**
	 * 重新读取设置项的状态(onResume时和支付密码设置后)
	 */
	private void refresh() {
		lv_setting.setAdapter(new SettingAdapter(token, this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * EventBus calls this on the main thread for each posted String; strings other than "update"
	 * are ignored.
	 */
	public void onEventMainThread(String event) {
		if ("update".equals(event)) {
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
