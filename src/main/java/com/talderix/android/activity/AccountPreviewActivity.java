/*
 * Home screen that lists account balances and hosts a left sliding menu. onCreate reads userId,
 * token and isFromInner from the intent and builds the rows from local engines. Entered from
 * outside, it runs a full data sync behind a progress dialog; entered from inside the app, it sets
 * up the menu at once. Posted List<String> events rebuild the rows in place, and tapping a row
 * opens MainActivity with that row's position.
 */
package com.talderix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.talderix.android.R;
import com.talderix.android.adapter.AccountPreviewAdapter;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.customerview.MyProgressDialog;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.engine.RecordDetailEngine;
import com.talderix.android.engine.UpdateAllDataEngine;
import com.talderix.android.engine.UpdateAllDataEngine.UpdateFinishListener;
import com.talderix.android.fragment.MenuFragment;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.ActivityController;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountPreviewActivity extends SlidingFragmentActivity {
	private ListView lv_preview;
	private ImageButton btn_preview_back;
	private String token;
	private AccountPreviewAdapter adapter;
	private List<AccountDetailInfo> accountInfos = new ArrayList<AccountDetailInfo>();
	private static final String[] ids = { "800", "400", "100", "300", "700",
			"900", "200" };
	private String userId;
	private boolean isFromInner;
	public MyProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		setBehindContentView(R.layout.activity_slidingmenu);
		ActivityController.addActivity(this);

		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		userId = intent.getStringExtra("userId");
		isFromInner = intent.getBooleanExtra("isFromInner", false);

		EventBus.getDefault().register(this);

		lv_preview = (ListView) findViewById(R.id.lv_preview);
		btn_preview_back = (ImageButton) findViewById(R.id.btn_preview_back);

		initData();

		// 在listview添加一个footerview
		View v = new View(this);
		v.setBackgroundColor(Color.parseColor("#f2ebeb"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 46));
		v.setLayoutParams(params);
		lv_preview.addFooterView(v);

		// The adapter holds this same list instance. initData clears and refills it rather than
		// replacing it, which is what lets notifyDataSetChanged show new values.
		adapter = new AccountPreviewAdapter(this, accountInfos);
		lv_preview.setAdapter(adapter);

		lv_preview.setOnItemClickListener(new MyOnItemClickListener());
		btn_preview_back.setOnClickListener(onClickLIistener);

		if (!isFromInner) {
			btn_preview_back.setVisibility(View.GONE);
			// On the sync path the back button is hidden and the dialog can't be cancelled. Only
			// the listener callbacks dismiss it, so the user waits for updateAllData to succeed or
			// fail.
			pd = MyProgressDialog.show(this, null, false, null);
			pd.setCancelable(false);
			UpdateAllDataEngine engine = new UpdateAllDataEngine(this, userId,
					token, listener);
			engine.updateAllData();
		} else {
			btn_preview_back.setVisibility(View.VISIBLE);
			// 初始化侧滑栏的界面
			btn_preview_back.setImageResource(R.drawable.btn_preview);
			initSlidingMenu();
		}
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when
	 * UpdateAllDataEngine receives it. Both outcomes build the sliding menu, so the menu is
	 * available even after a failed sync.
	 */
	private UpdateFinishListener listener = new UpdateFinishListener() {

		@Override
		public void updateSuccess() {
			// 初始化侧滑栏的界面
			initSlidingMenu();
			pd.dismiss();
		}

		@Override
		public void updateFailed() {
			initSlidingMenu();
			Toast.makeText(AccountPreviewActivity.this, "数据更新失败!",
					Toast.LENGTH_SHORT).show();
			pd.dismiss();
		}
	};

	private View.OnClickListener onClickLIistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(0, R.anim.activity_translate_out);
		}
	};

	/**
	 * Each id in ids gets its total from CopyOfAccountDetailEngine, which is told whether
	 * AccountInfoUtil reports child accounts. Its name and icon come from AccountInfoUtil.
	 */
	private void initData() {
		accountInfos.clear();
		for (int i = 0; i < ids.length; i++) {
			String accountID = ids[i];

			float balance = CopyOfAccountDetailEngine
					.getTotalBalanceByAccountId(getApplicationContext(), userId,
							accountID, AccountInfoUtil
									.hasChildAccount(accountID));

			int accountIcon = AccountInfoUtil
					.getAccountIconByAccountId(accountID);
			String accountName = AccountInfoUtil
					.getAccountNameByAccountId(accountID);

			accountInfos.add(new AccountDetailInfo(accountID, accountName,
					balance, accountIcon));

		}

		// 计算当前月话费充值总金额
		float balance = RecordDetailEngine.getCurrentMonthTelephoneRecharge(
				this, userId, "600");
		// Id 600 is not in ids and is appended last with a current-month amount rather than a
		// total balance, giving eight rows in all.
		accountInfos.add(new AccountDetailInfo("600",
				AccountInfoUtil
						.getAccountNameByAccountId("600"),
				balance, AccountInfoUtil
						.getAccountIconByAccountId("600")));
	}

	private boolean isFirstClick = true;

	// 侧滑栏
	private void initSlidingMenu() {
		SlidingMenu slidingMenu = getSlidingMenu();
		// The offset is 0.3375 of the display width, truncated to int. On a 1080 px wide display,
		// 1080 × 0.3375 = 364.5 becomes 364 px of content left showing when the menu is open.
		slidingMenu.setBehindOffset((int) (DensityUtil
				.getDisplayWidth(AccountPreviewActivity.this) * 0.3375));
		slidingMenu.setMode(SlidingMenu.LEFT);
		// Swiping can't open the menu over the content, so menuToggle is the way to open and close
		// it.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		MenuFragment menuFragment = MenuFragment.newInstance(userId, token);
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_menu, menuFragment).commit();
	}

	// 菜单按钮监听事件
	public void menuToggle(View view) {
		toggle();
	}

	/**
	 * EventBus calls this on the main thread for posted List<String> events. The ids are not read:
	 * all eight rows are rebuilt and the adapter is notified.
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(List<String> accountIds) {
		LogUtil.d("test", "AccountPrevious接收到广播");
		initData();
		adapter.notifyDataSetChanged();
	}

	private class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(AccountPreviewActivity.this,
					MainActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("token", token);
			intent.putExtra("position", position);
			startActivity(intent);
			// Entered from inside the app, MainActivity appears without an enter animation;
			// otherwise it slides in. This screen slides out either way.
			int anim = 0;
			if (isFromInner) {
				anim = 0;
			} else {
				anim = R.anim.activity_translate_in;
			}
			overridePendingTransition(anim, R.anim.activity_translate_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.removeActivity(this);
		if (pd != null) {
			pd.dismiss();
		}
		// 取消EventBus注册
		EventBus.getDefault().unregister(this);
	}

	//记录上一次点击返回键的时间
	private long firstTime;

	@Override
	public void onBackPressed() {
		if (isFirstClick) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			firstTime = System.currentTimeMillis();
			isFirstClick = false;
		} else {
			long secondTime = System.currentTimeMillis();

			// Example: a first press at t=0 stores 0. A press at 1500 ms is under 2000 and closes
			// everything. A press at 2500 ms instead becomes the new firstTime and shows the hint
			// again.
			if (secondTime - firstTime < 2000) {
				ActivityController.finishAll();
			} else {
				firstTime = secondTime;
				isFirstClick = false;
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
