/*
 * Registers a phone number through two layout click handlers that read the three text fields bound
 * in onCreate. getCode checks the number, starts a countdown on the code button and asks SMSSDK to
 * send a code. regist validates the number, the code and the password in that order, toasting the
 * first failure, then posts a JSON request through HttpUtil. It maps the server's retcode to a
 * toast, and on success opens LoadActivity with the number filled in.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.bean.RegistParamsInfo;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.SystemUtil;
import com.talderix.android.utils.TimeCountUtil;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {

	private EditText et_number, et_authCode, et_password;
	private Button btn_getcode;
	/**
	 * Set to this activity in onCreate; used for toasts, the dialog and the request.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		context = this;
		et_number = (EditText) findViewById(R.id.et_number);
		et_authCode = (EditText) findViewById(R.id.et_authcode);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		// Must run before getCode, which relies on SMSSDK being initialised.
		SMSSDK.initSDK(context, "YOUR_SMSSDK_APPKEY", "YOUR_SMSSDK_APPSECRET");
	}

	/**
	 * 获取验证码
	 */
	public void getCode(View v) {
		String number = et_number.getText().toString().trim();
		// Needs exactly 11 digits starting with 1: "13800138000" passes, while "+8613800138000" or
		// a 10-digit number fails.
		if (!number.matches("^[1]\\d{10}$")) {
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			//发送验证码到该号码并开启倒计时
			new TimeCountUtil(this, btn_getcode).start();
			SMSSDK.getVerificationCode("86", number);
		}
	}

	/**
	 * 注册
	 */
	public void regist(View v) {
		final String number = et_number.getText().toString().trim();
		String authCode = et_authCode.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// Checks stop at the first failure: the number (11 digits from 1), then the code (exactly
		// 4 digits), then the password (6 to 18 letters, digits or underscores, as \w allows).
		if (!number.matches("^[1]\\d{10}$")) {
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (!authCode.matches("^\\d{4}$")) {
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!password.matches("^\\w{6,18}$")) {
			Toast.makeText(context, "请设置登录密码(6-18位数字及字母组合)!", Toast.LENGTH_SHORT).show();
		} else {
			// pd is created on first use by BaseActivity, and the response handler dismisses it
			// again.
			showProgressDialog(context);
			String jsonStr = JSON.toJSONString(new RegistParamsInfo("1001", number, password, authCode,
					SystemUtil.getVersionNameWrapped(context)));
			HttpUtil.sendPostRequest(context, new Response.Listener<String>() {

				public void onResponse(String response) {
					pd.dismiss();
					// 0 means success, 1 an already registered number, 2 a wrong code, and any
					// other value a generic failure.
					int retcode = JSONObject.parseObject(response).getIntValue("retcode");
					switch (retcode) {
					case 0:
						Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
						//进入登录页并填好手机号
						Intent intent = new Intent(context, LoadActivity.class);
						// The login page gets the number under the "userId" key, the same key
						// BaseActivity.reLoad uses.
						intent.putExtra("userId", number);
						startActivity(intent);
						finish();
						break;
					case 1:
						Toast.makeText(context, "注册失败,该手机号已注册!", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, "注册失败,验证码不正确!", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(context, "注册失败,其他原因!", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}, new RequestErrorListener(context, pd), jsonStr);
		}
	}
}
