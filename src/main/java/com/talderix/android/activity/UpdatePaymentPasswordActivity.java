/*
 * Lets the user change a six-box payment password typed on a custom keyboard. The grid's
 * onMaxLength callback drives three steps: it takes the original password, then the new one, then
 * a confirmation. The two flags track which step is active. A mismatched confirmation returns to
 * the new-password step. A match packs cmdID "1007" with the original and new passwords and posts
 * it through HttpUtil. The response and error listeners then dismiss the progress dialog, show a
 * toast and close the screen. The forgot button opens CreatePaymentPasswordActivity with the
 * userId and closes this screen.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.customerview.CustomKeyboardView;
import com.talderix.android.customerview.GridPasswordView;
import com.talderix.android.customerview.MyProgressDialog;
import com.talderix.android.listener.BasicOnKeyboardActionListener;
import com.talderix.android.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码的页面
 *
 */
public class UpdatePaymentPasswordActivity extends BaseActivity{


	private Keyboard mKeyboard;
	private CustomKeyboardView mKeyboardView;
	private GridPasswordView mGridPasswordView;
	private Context context;
	private String userId;
	private Button btn_back;
	private Button btn_forgetpsw;
	private String originalPassword;
	private String payPassword;
	private String payPassword2;
	private TextView tv_createPsw;
	/**
	 * Both false means the original-password step, isSecondInput means the new-password step, and
	 * isThirdInput means the confirmation step. isThirdInput is checked first in onMaxLength.
	 */
	private boolean isThirdInput;
	private boolean isSecondInput;
	/**
	 * Created on the first submission and reused by later ones.
	 */
	private MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The create-password layout is reused, so the title, prompt and forgot button are
		// adjusted below.
		setContentView(R.layout.activity_createpaymentpassword);
		context = this;
		userId = getIntent().getStringExtra("userId");
		btn_back = (Button) findViewById(R.id.btn_back);
		/** 忘记支付密码 */
		btn_forgetpsw = (Button) findViewById(R.id.btn_forgetpsw);
		btn_forgetpsw.setVisibility(View.VISIBLE);
		btn_forgetpsw.setOnClickListener(listener_Click);
		btn_back.setText("修改支付密码");
		tv_createPsw = (TextView) findViewById(R.id.tv_createpsw);
		tv_createPsw.setText("请输入您的原支付密码:");

		// 输入密码
		mKeyboard = new Keyboard(this, R.xml.keyboard);
		mKeyboardView = (CustomKeyboardView) findViewById(R.id.keyboard_view);
		mGridPasswordView = (GridPasswordView) findViewById(R.id.gridpassword_view);
		mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setPreviewEnabled(false);
		// Key presses from the custom keyboard are forwarded to the grid view, which raises
		// onMaxLength when it fills.
		mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this, mGridPasswordView));
		mGridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
			}
			@Override
			public void onMaxLength(String psw) {
				// Trace: original "111111", new "222222", confirm "333333" gives a mismatch and
				// returns to the new-password step while keeping originalPassword. A matching
				// confirmation "222222" submits instead.
				if(isThirdInput) {
					//第三次输入支付密码
					payPassword2 = psw;

					if(!payPassword2.equals(payPassword)) {
						//两次密码输入不一致
						Toast.makeText(UpdatePaymentPasswordActivity.this, "两次密码输入不一致,请重新输入!", Toast.LENGTH_SHORT).show();
						btn_back.setText("修改支付密码");
						tv_createPsw.setText("请输入您的新支付密码:");
						isSecondInput = true;
						isThirdInput = false;
						// Only the new and confirmation entries are cleared. originalPassword is
						// kept, so the user does not re-enter the old password.
						payPassword = "";
						payPassword2 = "";
						mGridPasswordView.clearPassword();
					} else {
						//两次密码输入一致
						String jsonStr = packagingParams();
						// Null on the first submission. A retry after a mismatch reuses the same
						// dialog.
						if(pd == null) {
							pd = MyProgressDialog.show(context, null, false, null);
						} else {
							pd.show();
						}
						HttpUtil.sendPostRequest(UpdatePaymentPasswordActivity.this, listener, errorListener,jsonStr);
					}
				} else if(isSecondInput) {
					//第二次输入密码
					payPassword = psw;
					isSecondInput = false;
					isThirdInput = true;
					mGridPasswordView.clearPassword();
					tv_createPsw.setText("请再次输入您的支付密码:");
				} else {
					//第一次输入密码
					originalPassword = psw;
					// isThirdInput stays false here, so the next full entry falls into the
					// isSecondInput branch.
					isSecondInput = true;
					mGridPasswordView.clearPassword();
					btn_back.setText("修改支付密码");
					tv_createPsw.setText("请设置您的新支付密码:");
				}

			}
		});
	}

	/**
	 * 忘记密码按钮的监听事件
	 */
	private View.OnClickListener listener_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//跳转到重置支付密码页
			Intent intent = new Intent(context, CreatePaymentPasswordActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			finish();
		}
	};


	/**
	 * 打包参数
	 */
	protected String packagingParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cmdID", "1007");
			jsonObject.put("userID", userId);
			// oldPwd is the first-step entry. newPwd is the confirmation, which equals payPassword
			// once this method is reached.
			jsonObject.put("oldPwd", originalPassword);
			jsonObject.put("newPwd", payPassword2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 请求网络的监听器
	 */
	private Response.Listener<String> listener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			pd.dismiss();
			// retcode starts at 2, so a reply that cannot be parsed or lacks retcode leaves it at
			// 2 when getInt throws. That shows the original-password-wrong toast.
			int retcode = 2;
			try {
				JSONObject jsonObject = new JSONObject(response);
				retcode = jsonObject.getInt("retcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//弹出Toast提示,修改结果
			switch (retcode) {
			case 0:
				Toast.makeText(UpdatePaymentPasswordActivity.this, "修改支付密码成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(UpdatePaymentPasswordActivity.this, "修改支付密码失败,用户名不存在!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(UpdatePaymentPasswordActivity.this, "修改支付密码失败,原密码错误!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(UpdatePaymentPasswordActivity.this, "修改支付密码失败,未知原因!", Toast.LENGTH_SHORT).show();
				break;
			}
			// The screen closes whatever the code was, so any failed change must be retried by
			// reopening the screen.
			finish();
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed request also closes the screen after the toast.
			pd.dismiss();
			Toast.makeText(UpdatePaymentPasswordActivity.this, "连接服务器失败,请重试!", Toast.LENGTH_SHORT).show();
			finish();
		}
	};

}
