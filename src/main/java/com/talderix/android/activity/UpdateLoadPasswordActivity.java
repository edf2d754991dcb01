/*
 * Lets the user change the login password. The userId arrives as an intent extra. updateConfirm
 * checks the three input fields, then posts a JSON command with cmdID "1004" through HttpUtil. The
 * numeric retcode in the reply is mapped to a toast, and only success closes the screen. The
 * forgot-password link instead opens the reset screen with the same userId and closes this one.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.HttpUtil;

/**
 * 修改登录密码的界面
 *
 */
public class UpdateLoadPasswordActivity extends BaseActivity{


	private Context context;
	private String userId;
	private Button btn_back;
	private TextView tv_forgetpsw;
	private EditText et_oldPsw;
	private EditText et_newPsw;
	private EditText et_newPsw2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateloadpassword);
		context = this;
		// The value is null if the launching intent did not supply it.
		userId = getIntent().getStringExtra("userId");
		initView();
	}

	private void initView() {
		et_oldPsw = (EditText) findViewById(R.id.et_oldpsw);
		et_newPsw = (EditText) findViewById(R.id.et_newpsw);
		et_newPsw2 = (EditText) findViewById(R.id.et_newpsw2);
		btn_back = (Button) findViewById(R.id.btn_back);
		/** 忘记登录密码 */
		tv_forgetpsw = (TextView) findViewById(R.id.tv_forgetpasw);
		btn_back.setText(getResources().getString(R.string.update_loadpsw));
		tv_forgetpsw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到重置登录密码
				Intent intent = new Intent(context, ForgetLoadPswActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				// Finishing here means that Back from the reset screen does not return to this
				// form.
				finish();
			}
		});
	}

	
	/**
	 * 确认修改登录密码
	 */
	public void updateConfirm(View v) {
		// Trimming keeps leading and trailing spaces out of every password that is compared or
		// sent.
		String oldPsw = et_oldPsw.getText().toString().trim();
		String newPsw = et_newPsw.getText().toString().trim();
		String newPsw2 = et_newPsw2.getText().toString().trim();

		if(TextUtils.isEmpty(oldPsw)) {
			Toast.makeText(this, "请输入原登录密码!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPsw) || !newPsw.matches("^\\w{6,18}$")) {
			Toast.makeText(this, "请设置新登录密码(6-18位数字及字母组合)!", Toast.LENGTH_SHORT).show();
		} else if (!newPsw.equals(newPsw2)) {
			Toast.makeText(this, "两次密码不一致,请重新输入!", Toast.LENGTH_SHORT).show();
		} else {
			//显示对话框
			showProgressDialog(context);

			//提交数据
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmdID", "1004");
			jsonObject.put("userID", userId);
			jsonObject.put("oldPwd", oldPsw);
			// After the equality check above, newPsw2 holds the same text as newPsw.
			jsonObject.put("newPwd", newPsw2);
			String jsonStr = jsonObject.toString();
			HttpUtil.sendPostRequest(this, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					pd.dismiss();
					JSONObject responseObject = JSONObject.parseObject(s);
					int retcode = responseObject.getIntValue("retcode");
					// Codes other than 0 to 3 show nothing. Only code 0 closes the screen, so on a
					// failure the user stays on the form to retry.
					switch (retcode) {
						case 0:
							Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 1:
							Toast.makeText(context, "修改失败,用户名不存在!", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(context, "修改失败,旧密码不正确!", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(context, "修改失败,其他原因!", Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}, new RequestErrorListener(context, pd), jsonStr);
		}
	}
}
