/*
 * Collects a real name and ID card number, checks their form on the device, and posts them with
 * the token. When the server verifies them or reports they are already verified, it stores
 * isRealNameAuth through SPUtil, opens BindBankCardActivity and closes itself. The progress dialog
 * shown before the request is dismissed by the success listener or handed to RequestErrorListener
 * for failures.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.bean.RequestRealNameAuthParamsInfo;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.SPUtil;

public class RealNameAuthenticationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname_auth);

		context = this;
		initView();
		initData();
	}

	/**
	 * Set in onCreate before any listener uses it.
	 */
	private Context context;
	/** 真实姓名 **/
	private TextView et_Name;
	/** 身份证号 **/
	private TextView et_IDcard;

	/** 返回 */
	private Button btn_back;

	private void initView() {

		et_Name = (TextView) findViewById(R.id.et_auth_name);
		et_IDcard = (TextView) findViewById(R.id.et_auth_IDcard);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setText("实名认证");

	}

	private String token;

	private void initData() {
		token = this.getIntent().getStringExtra("token");
	}

	/**
	 * 下一步
	 * 
	 * @param v
	 */
	public void next(View v) {
		String realName = et_Name.getText().toString().trim();
		String cardId = et_IDcard.getText().toString().trim();

		// The name must contain only characters from U+2E80 to U+FE4F, so a Latin letter or space
		// fails. The card number must be 15 digits, or 17 digits followed by a digit or x/X; e.g.
		// "11010519491231002X" passes.
		if (TextUtils.isEmpty(realName) || !realName.matches("^[\u2E80-\uFE4F]+$")) {
			Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cardId)
				|| !cardId.matches("^\\d{15}$|^\\d{17}[0-9xX]$")) {
			Toast.makeText(this, "请输入您的身份证号", Toast.LENGTH_SHORT).show();
		} else {
			// 实名认证
			showProgressDialog(context);
			// The token travels in the request body with the name and card number.
			RequestRealNameAuthParamsInfo info = new RequestRealNameAuthParamsInfo(
					realName, cardId, token);
			String jsonString = JSON.toJSONString(info);
			HttpUtil.sendPostRequest(this,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Dismissed before the switch so that every retcode, including unknown
							// ones, closes the dialog.
							pd.dismiss();

							JSONObject object = JSONObject.parseObject(response);
							// Codes 0 and 3 take the same path: both store the flag and move on to
							// binding a bank card.
							int retcode = object.getInteger("retcode");
							switch (retcode) {
							case 0:
								// retcode=0，则表示认证成功
								// 存储用户已经实名认证状态
								SPUtil.putBoolean(context, "isRealNameAuth", true);

								// 跳转到绑定银行卡界面
								Intent intent = new Intent(context,
										BindBankCardActivity.class);
								intent.putExtra("token", token);
								startActivity(intent);

								// Finishing removes this screen, so going back from card binding
								// does not return here.
								finish();
								break;
							case 1:
								Toast.makeText(context, "认证失败", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(context, "登录失效,请重新登录!",
										Toast.LENGTH_SHORT).show();
								break;
							case 3:
								// retcode=3，已实名认证
								SPUtil.putBoolean(context, "isRealNameAuth", true);

								Intent intent2 = new Intent(context,
										BindBankCardActivity.class);
								intent2.putExtra("token", token);
								startActivity(intent2);
								finish();
								break;
							default:
								break;
							}
						}
					},
					new RequestErrorListener(context, pd), jsonString);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below for the analytics library's page timing.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
