/*
 * Resets the login password through phone verification. getCode checks a mainland mobile number,
 * starts a countdown on the code button and asks SMSSDK to send a code. updateConfirm then checks
 * the code and the new password and posts command 1003 to the server. The number field is written
 * by getCode and read by updateConfirm, so getCode has to be tapped first. A progress dialog is
 * created on the first submission, reused after that, and handed to RequestErrorListener for the
 * failure path.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.customerview.MyProgressDialog;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.TimeCountUtil;

/**
 * 忘记登录密码
 */
public class ForgetLoadPswActivity extends Activity {

	private EditText et_number,et_authCode,et_newPsw,et_newPsw2;
	private Button btn_getcode;
	private MyProgressDialog pd;
	private EventHandler eh; //事件接收器
	private String number;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetloadpsw);
		context = this;
		initView();
		// Sets up SMSSDK, which getCode uses to send the verification code.
		SMSSDK.initSDK(context, "YOUR_SMSSDK_APPKEY", "YOUR_SMSSDK_APPSECRET");
	}
	/**
	 * 初始化组件
	 */
	private void initView() {
		et_number = (EditText) findViewById(R.id.et_number);
		et_authCode = (EditText) findViewById(R.id.et_authcode);
		et_newPsw = (EditText) findViewById(R.id.et_newpsw);
		et_newPsw2 = (EditText) findViewById(R.id.et_newpsw2);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		
	}
	
	/**
	 * 确定
	 */
	public void updateConfirm(View v){
		String authCode = et_authCode.getText().toString().trim();
		String newPsw = et_newPsw.getText().toString().trim();
		String newPsw2 = et_newPsw2.getText().toString().trim();
		
		// Accepts exactly four digits: 0421 passes, 04210 and 42a1 fail.
		if(TextUtils.isEmpty(authCode) || !authCode.matches("^\\d{4}$")){
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(newPsw) || !newPsw.matches("^\\w{6,18}$")){
			Toast.makeText(context, "请设置新登录密码(6-18位数字及字母组合)!", Toast.LENGTH_SHORT).show();
		}else if(!newPsw.equals(newPsw2)){
			Toast.makeText(context, "两次密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
		}else{
			//都正常则对指定的接口进行网络请求
			if(pd==null){
				pd = MyProgressDialog.show(context, null, false, null);
			}else{
				pd.show();
			}
			JSONObject object = new JSONObject();
			object.put("cmdID", "1003");
			// number holds the text read on the last getCode tap, not the current content of the
			// phone field.
			object.put("userID", number);
			object.put("code", authCode);
			object.put("newPwd", newPsw2);
			String jsonStr = object.toJSONString();
			HttpUtil.sendPostRequest(context, new Response.Listener<String>(){

				public void onResponse(String response) {
					pd.dismiss();
					JSONObject jsonObject = JSONObject.parseObject(response);
					int retcode = jsonObject.getInteger("retcode");
					switch (retcode) {
					case 0:
						Toast.makeText(context, "重置成功", Toast.LENGTH_SHORT).show();
						// Only a successful reset closes the screen; the failure codes leave it
						// open for another try.
						finish();
						break;
					case 1:
						Toast.makeText(context, "重置失败,用户名不存在!", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, "重置失败,验证码不正确!", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(context, "重置失败,其他原因!", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				
			}, new RequestErrorListener(context, pd), jsonStr);
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode(View v){
		number = et_number.getText().toString().trim();
		// Accepts 11 digits starting with 1, for example 13800000000; 12 digits or a leading 2
		// fail.
		if(TextUtils.isEmpty(number) || !number.matches("^[1]\\d{10}$")){
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}else{
			//发送验证码到该号码并开启倒计时
			TimeCountUtil timeCountUtil = new TimeCountUtil(ForgetLoadPswActivity.this, btn_getcode);
			timeCountUtil.start();
			SMSSDK.getSupportedCountries();
			// 86 is the country code sent with the number.
			SMSSDK.getVerificationCode("86", number);
		}
	}
	
	/**
	 * 返回
	 */
	public void back(View v){
		// pd exists only after a first submission, hence the null check.
		if(pd!=null){
    		pd.dismiss();
    	}
		finish();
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
    }
}
