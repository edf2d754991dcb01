/*
 * Collects a new payment password twice on a custom numeric keyboard and, only when both entries
 * match, posts it with the user id to the server. Key presses go through
 * BasicOnKeyboardActionListener into the grid view, whose onMaxLength callback drives a two-step
 * state held in isSecondInput, payPassword and payPassword2. A mismatch resets all three and the
 * prompts back to the first step. A server reply or a network failure ends the activity; on
 * success a stored flag and an EventBus message mark that a payment password now exists.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.customerview.CustomKeyboardView;
import com.talderix.android.customerview.GridPasswordView;
import com.talderix.android.listener.BasicOnKeyboardActionListener;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.SPUtil;

import de.greenrobot.event.EventBus;

/**
 * 创建支付密码
 */
public class CreatePaymentPasswordActivity extends BaseActivity {
	
	private TextView tv_createPsw;
	private Button btn_back;
	private Keyboard mKeyboard;
	private CustomKeyboardView mKeyboardView;
	private GridPasswordView mGridPasswordView;
	/**
	 * payPassword holds the first entry and payPassword2 the confirmation; by the time
	 * packagingParams runs they are equal.
	 */
	private String payPassword,payPassword2;
	private String userId;//用户id
	/**
	 * False while the first entry is awaited, true while the confirmation is awaited; only
	 * onMaxLength changes it.
	 */
	private boolean isSecondInput;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createpaymentpassword);
		context = CreatePaymentPasswordActivity.this;
		// Comes from the launching intent and is sent as userID in the request body.
		userId = getIntent().getStringExtra("userId");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_createPsw = (TextView) findViewById(R.id.tv_createpsw);
		btn_back.setText("创建支付密码");
		
        mKeyboard = new Keyboard(this, R.xml.keyboard);
        mKeyboardView = (CustomKeyboardView) findViewById(R.id.keyboard_view);
        mGridPasswordView = (GridPasswordView) findViewById(R.id.gridpassword_view);
        mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setPreviewEnabled(false);
		// The listener feeds key presses into the grid view, which raises onMaxLength once every
		// cell is filled.
		mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this,mGridPasswordView));
		mGridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onMaxLength(String psw) {
				LogUtil.d("test", "最大长度");
				if(isSecondInput){
					payPassword2 = psw;
					if(!payPassword2.equals(payPassword)){
						Toast.makeText(CreatePaymentPasswordActivity.this, "两次密码输入不一致,请重新输入!", Toast.LENGTH_SHORT).show();
						payPassword = "";
						payPassword2 = "";
						isSecondInput = false;
						// Clearing the grid together with the state above makes the next full
						// entry count as a new first entry.
						mGridPasswordView.clearPassword();
						btn_back.setText("创建支付密码");
						tv_createPsw.setText("请创建您的支付密码");
					}else{
						//所有参数信息都OK之后,则将密码以及userid提交服务器
						showProgressDialog(context);
						// Built only after a match, so the newPwd it carries is the confirmed
						// password.
						String jsonStr = packagingParams();
						HttpUtil.sendPostRequest(CreatePaymentPasswordActivity.this, listener, errorListener, jsonStr);
					}
				}else{
					payPassword = psw;
					isSecondInput = true;
					// The same grid view collects the confirmation, so it is emptied before the
					// second entry begins.
					mGridPasswordView.clearPassword();
					btn_back.setText("确认支付密码");
					tv_createPsw.setText("请再次输入您的支付密码");
				}
			}
			
			@Override
			public void onChanged(String psw) {
			}
		});
	}
	
	/**
	 * 服务器连接正常,但是服务端返回的时候
	 */
	private Response.Listener<String> listener = new Response.Listener<String>(){
		public void onResponse(String str) {
			pd.dismiss();
			JSONObject jsonObject = JSONObject.parseObject(str);
			int retcode = jsonObject.getIntValue("retcode");
			switch(retcode){
			case 0://创建成功
				Toast.makeText(CreatePaymentPasswordActivity.this, "创建支付密码成功", Toast.LENGTH_SHORT).show();
				// The hasPaymentPassword flag and the "update" event let other screens learn that
				// a payment password now exists.
				SPUtil.putBoolean(CreatePaymentPasswordActivity.this, "hasPaymentPassword", true);
				EventBus.getDefault().post("update");
				break;
			case 1:
				Toast.makeText(CreatePaymentPasswordActivity.this, "创建支付密码失败,用户名不存在!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(CreatePaymentPasswordActivity.this, "创建支付密码失败,未知原因!", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every retcode, including any the switch does not name, so the screen closes
			// after each reply.
			finish();
		}
	};
	
	/**
	 * 服务器与网络断开的时候
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener(){
		public void onErrorResponse(VolleyError error) {
			// On a network or server error the screen closes too, and both entries are discarded
			// with it.
			pd.dismiss();
			Toast.makeText(context, context.getResources().getString(R.string.hint_errorListener), Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	
	/**
	 * 打包请求参数
	 */
	protected String packagingParams() {
		JSONObject object = new JSONObject();
		// Command 1009 with userID and newPwd makes up the create-payment-password request.
		object.put("cmdID", "1009");
		object.put("userID", userId);
		object.put("newPwd", payPassword2);
		return object.toString();
	}


	/**
	 * 返回
	 */
	@Override
	public void back(View view)
	{
		finish();
	}
	
}
