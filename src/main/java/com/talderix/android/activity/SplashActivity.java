/*
 * Shows a splash layout, sets up the analytics agent, then waits briefly and routes to one of
 * three screens based on two flags in shared preferences. On a first launch it goes to the guide
 * screen and clears the first-open flag. If the user has logged in before, it goes to the account
 * preview and passes along the stored token and userId; otherwise it goes to the login screen.
 * Each jump is a Runnable posted on mHandler that starts the target screen and then finishes the
 * splash, and onDestroy removes any jump still pending.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.bean.ResponseAccountIdsInfo;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity{

	private Handler mHandler = new Handler();
	private Context context;

	private String[] accountIds = {"100", "200", "300","400","600", "700"};
	private String token;
	private String userId;

	// 请求失败时提示并跳到登录界面
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(context, getResources().getString(R.string.hint_errorListener), Toast.LENGTH_SHORT).show();
			startActivity(new Intent(context, LoadActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_splash);

		// 关闭友盟统计的Debug模式
		MobclickAgent.setDebugMode( false );
		MobclickAgent.updateOnlineConfig(this);

		AnalyticsConfig.enableEncrypt(true);
		// Automatic per-activity duration tracking is off, so session timing comes only from the
		// onResume/onPause calls below.
		MobclickAgent.openActivityDurationTrack(false);

		// The default of true means that a missing key, as on a fresh install, counts as a first
		// open.
		boolean isFirstOpen = SPUtil.getBoolean(context, "isFirstOpen", true);
		if(isFirstOpen){
			//进入引导界面
			mHandler.postDelayed(runnable_2Guide,1500);	

		}else{
			//判断是否登录过
			boolean isLoaded = SPUtil.getBoolean(context, "isLoaded",false);
			// The default of false sends a user who has never logged in to the login screen after
			// 1500 ms. A known user waits only 1000 ms.
			if(isLoaded){
				//跳到主页面
				mHandler.postDelayed(runnable_2Main,1000);
			}else{
				//跳到登录界面
				mHandler.postDelayed(runnable_2Load,1500);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A jump still waiting when the screen goes (Back, rotation) is dropped; a recreated screen posts its own.
		mHandler.removeCallbacksAndMessages(null);
	}

	private Runnable runnable_2Guide = new Runnable() {

		@Override
		public void run() {
			//修改SP文件中记录该用户是否第一次打开app的标记
			SPUtil.putBoolean(context, "isFirstOpen", false);
			// The flag is written before leaving, so the next launch skips the guide even if the
			// guide screen is closed at once.
			startActivity(new Intent(SplashActivity.this,  GuideActivity.class));
			finish();//销毁SplashActivity
		}
	};

	private Runnable runnable_2Main = new Runnable() {

		@Override
		public void run() {
			//得到sp中存储的token和userId
			token = SPUtil.getString(context, "token", "");
			userId = SPUtil.getString(context, "userId", "");

			Intent intent = new Intent(SplashActivity.this, AccountPreviewActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("token", token);
			startActivity(intent);
			finish();
		}
	};
	private Runnable runnable_2Load = new Runnable() {

		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this,  LoadActivity.class));
			finish();//销毁SplashActivity
		}
	};

	//用于存储后台返回的账户id信息
	public List<String> processAccountIdsInfo(ResponseAccountIdsInfo responseAccountIdsInfo) {
		// This local list shadows the accountIds field of the same name, so the field is never
		// changed here.
		List<String> accountIds = new ArrayList<String>();
		// A null response or a null retmessage gives an empty list, never null. Entries are copied
		// in order: two entries "100" and "200" give ["100", "200"].
		if(responseAccountIdsInfo != null && responseAccountIdsInfo.retmessage != null) {
			for(ResponseAccountIdsInfo.Retmesaage retmesaage:responseAccountIdsInfo.retmessage) {
				String accountId = retmesaage.accountID;
				LogUtil.d("test", "用户id查询:"+accountId);
				accountIds.add(accountId);
			}
			return accountIds;
		}
		return accountIds;
	}
}
