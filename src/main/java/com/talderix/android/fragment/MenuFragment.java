/*
 * Builds the slide-out side menu: a masked account id, a list of entries that each open a screen,
 * a logout button, a hotline link and an optional promotion banner. newInstance stores userId and
 * token in the arguments. onCreate reads them back and creates the image loader. onViewCreated
 * then wires the views, so the fragment must be built through newInstance before it is shown.
 * ButttonOnClickListener handles the three clickable views by id, while MyOnItemClickListener
 * passes userId and token to whichever screen a list row opens.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.activity.AboutUsActivity;
import com.talderix.android.activity.FeedbackActivity;
import com.talderix.android.activity.HelpCenterActivity;
import com.talderix.android.activity.LoadActivity;
import com.talderix.android.activity.PayUtilityGetMoneyActivity;
import com.talderix.android.activity.SettingActivity;
import com.talderix.android.adapter.MenuAdapter;
import com.talderix.android.constants.Constants;
import com.talderix.android.customerview.CircleImageView;
import com.talderix.android.customerview.MyProgressDialog;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.ActivityController;
import com.talderix.android.utils.BitmapUtils;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.SPUtil;

/**
 * 左侧向右侧滑划出的菜单选择Fragment
 */
public class MenuFragment extends Fragment {
	private View menuView;//整个菜单Fragment的view
	private Context context;//上下文
	private ListView lv_menu;//Fragment中的ListView
	private CircleImageView circleImageView;//圆形用户头像
	private TextView tv_userId,tv_hotline;//显示用户id的textview和热线
	private Button btn_logout;//注销按钮

	/**
	 * Session values taken from the arguments; the item listener copies them into every screen it
	 * opens, and logout sends token to the server.
	 */
	private String userId;
	private String token;
	/**
	 * Created only when logout is tapped; the success callback and RequestErrorListener both work
	 * with this same dialog.
	 */
	private MyProgressDialog pd;//进度条
	private ImageView iv_promotion;

	private BitmapUtils bitmapUtils;
	/**
	 * Only place the arguments are filled; a fragment made with plain new leaves userId, token and
	 * bitmapUtils null.
	 */
	public static MenuFragment newInstance(String userId,String token) {
		MenuFragment mFragment = new MenuFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("token", token);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		context = getActivity();
		if (bundle != null) {
			userId = bundle.getString("userId");
			token = bundle.getString("token");
			// bitmapUtils exists only when arguments were set, and onViewCreated needs it for the
			// promotion banner.
			bitmapUtils = new BitmapUtils(context);  
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		menuView = inflater.inflate(R.layout.fragment_menu, null);
		return menuView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//打印
		LogUtil.d("test", "MenuFragment中的onViewCreated方法调用了");
		//获取子控件
		lv_menu = (ListView) menuView.findViewById(R.id.lv_menu);
		circleImageView = (CircleImageView) menuView.findViewById(R.id.user_avatar);
		tv_userId = (TextView) menuView.findViewById(R.id.tv_userid);
		btn_logout = (Button) menuView.findViewById(R.id.btn_logout);
		tv_hotline = (TextView) menuView.findViewById(R.id.tv_hotline);
		iv_promotion = (ImageView)menuView.findViewById(R.id.iv_promotion);
		//对子控件进行相应的设置以及配置
		tv_userId.setText("账号:" + userId.substring(0, 3) + "*****" + userId.substring(8));
		/**这里的设置头像暂时没做*/
		MenuAdapter adapter = new MenuAdapter(Constants.TEXT_ADAPTER_MENU, Constants.BITMAP_ADAPTER_MENU, context);
		// The account label set above keeps the first three characters and everything from index
		// 8, with five asterisks between, e.g. "12345678901" becomes "123*****901"; userId needs
		// at least 8 characters or substring throws. The item listener relies on the order of the
		// two Constants arrays given to the adapter.
		lv_menu.setAdapter(adapter);
		lv_menu.setOnItemClickListener(new MyOnItemClickListener());
		// One listener instance serves logout, hotline and banner; onClick tells them apart by
		// view id.
		ButttonOnClickListener butttonOnClickListener = new ButttonOnClickListener();
		btn_logout.setOnClickListener(butttonOnClickListener);
		tv_hotline.setOnClickListener(butttonOnClickListener);
		// The banner is loaded and made clickable only when a promotionID is stored; otherwise
		// iv_promotion gets no click listener and the iv_promotion case is never reached.
		String promotionID = SPUtil.getString(context, "promotionID", null);
		if(!TextUtils.isEmpty(promotionID)){
			// The image URL is read from SPUtil under "imgUrl", with an empty string when none is
			// stored.
			bitmapUtils.display(iv_promotion, SPUtil.getString(context, "imgUrl", ""));
			iv_promotion.setOnClickListener(butttonOnClickListener);
		}
	}

	private class ButttonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_logout:
				/**这里的向服务器发出注销账号的请求*/
				pd = MyProgressDialog.show(context, null, false, null);
				//页面中的到的token以及所要请求的用户的token
				JSONObject object = new JSONObject();
				// The request body is a JSON object holding a command id and the session token,
				// e.g. {"cmdID":"1005","token":"..."}, sent as a string through HttpUtil.
				object.put("cmdID", "1005");
				object.put("token", token);

				String jsonStr = object.toString();
				// On success the dialog is closed, the login screen is started and
				// ActivityController.finishAll runs, in that order. The new screen is launched
				// while this fragment's activity can still start it. pd also goes to
				// RequestErrorListener for the failure path.
				HttpUtil.sendPostRequest(context, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pd.dismiss();
						//注销账号后跳转到登陆界面并关闭所有的Activity
						startActivity(new Intent(context, LoadActivity.class));
						ActivityController.finishAll();
					}
				}, new RequestErrorListener(context, pd), jsonStr);
				break;
			case R.id.tv_hotline:
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel: 4000" + "-" + "000" + "-" +"000")));
				break;
			case R.id.iv_promotion:
				// Falls back to the fixed site address when no webUrl is stored; ACTION_VIEW lets
				// the system choose an app, normally a browser, for the URL.
				String webUrl = SPUtil.getString(context, "webUrl", "http://www.sample-finance.example");
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(webUrl);
				intent.setData(content_url);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Positions 0 to 4 assume the order of entries in the menu arrays given to MenuAdapter.
	 * Reordering those arrays changes which screen opens.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// userId and token go into every intent before the switch, so each target screen
			// receives them.
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.putExtra("token", token);
			switch (position) {
			case 0:
				// 跳转至设置界面
				intent.putExtra("userId", userId);
				intent.putExtra("token", token);
				intent.setClass(context, SettingActivity.class);
				break;
			case 1:
				// 跳转至帮助中心界面
				intent.putExtra("url", "http://www.sample-finance.example/help2.html");
				intent.setClass(context, HelpCenterActivity.class);
				break;
			case 2:
				intent.setClass(context, AboutUsActivity.class);
				break;
			case 3:
				intent.setClass(context, FeedbackActivity.class);
				break;
			case 4:
				// 跳转至水电煤缴费界面
				intent.setClass(context, PayUtilityGetMoneyActivity.class);
				break;

			default:
				break;
			}
			// Runs for every position. The sliding menu is then toggled, closing it, which needs
			// context to be a SlidingFragmentActivity or the cast throws.
			startActivity(intent);
			((SlidingFragmentActivity) context).getSlidingMenu().toggle();
		}
	}
	/* 
	 * 统计时长
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so Umeng can pair them
		// into one visit duration.
		MobclickAgent.onPageStart("MenuFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MenuFragment");
	}
}
