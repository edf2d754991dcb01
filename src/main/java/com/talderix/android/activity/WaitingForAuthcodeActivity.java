/*
 * Collects a six-digit SMS code and posts it with the session token to confirm either a card
 * binding or a transfer, chosen by the "type" extra read in onCreate. onClick builds the request
 * and picks listener_BindCard for type 1, or listener_TransferAdvance for any other type. It also
 * shows the progress dialog that both listeners dismiss when the reply arrives. Each listener
 * branches on the reply's retcode. Success sets a result code and finishes, failure shows the
 * server message and finishes, and 2 hands control to reLoad. The transfer path also refreshes
 * account data and may show a non-cancelable dialog whose OK button finishes with result 400.
 */
package com.talderix.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.engine.UpdateAllDataEngine;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.SoftKeyboardUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 身份验证界面
 * 
 */
public class WaitingForAuthcodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_authcode;
	private Button btn_confirm;
	private String token;
	private String userId;
	private TextView tv_userId;
	private Context context;
	private Button btn_back;
	private String fromAccountId;
	private String toAccountId;
	private UpdateAllDataEngine engine;
	/**
	 * Slots 0 and 1 stay null until a transfer reply fills them with the source and target account
	 * IDs, while slot 2 is fixed at "800".
	 */
	private String[] accountIds = { null, null, "800" };
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_authcode);

		context = this;

		token = getIntent().getStringExtra("token");
		userId = getIntent().getStringExtra("userId");
		//type=1时为绑卡时等待验证;否则为转账时等待验证
		type = getIntent().getIntExtra("type", 0);
		// 验证者可能是转账json，也可能是绑卡json
		fromAccountId = getIntent().getStringExtra("fromAccountId");
		toAccountId = getIntent().getStringExtra("toAccountId");

		et_authcode = (EditText) findViewById(R.id.et_authcode);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_userId = (TextView) findViewById(R.id.tv_userid);
		btn_back = (Button) findViewById(R.id.btn_back);

		btn_back.setText("等待短信验证");
		// Masks characters 3 to 7 with five asterisks, so "12345678901" shows as "123*****901";
		// userId must be non-null and at least 8 characters long or substring throws.
		tv_userId.setText("账号:" + userId.substring(0, 3) + "*****" + userId.substring(8));
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// The keyboard is closed on every click, whether or not the code is then accepted.
		SoftKeyboardUtil.close(context, et_authcode);
		// Surrounding whitespace is trimmed before the check, so " 123456 " is accepted while
		// "12345" or "12a456" gets the toast below.
		String authCode = et_authcode.getText().toString().trim();
		// 获取验证码,以发送短信验证请求,成功分两类,一类是绑定银行卡成功,一类是转账成功
		if (!TextUtils.isEmpty(authCode) && authCode.matches("^\\d{6}$")) {
			showProgressDialog(context);
			JSONObject object_Confirm = new JSONObject();
			Response.Listener<String> listener;
			// The two commands name the code field differently, validCode for binding and
			// validateCode for transfer, so the key has to follow the branch.
			if (type == 1) {
				// 绑定银行卡验证
				object_Confirm.put("cmdID", "5006");
				object_Confirm.put("validCode", authCode);
				listener = listener_BindCard;

			} else {
				// 转账验证
				object_Confirm.put("cmdID", "7002");
				object_Confirm.put("validateCode", authCode);

				listener = listener_TransferAdvance;

			}

			// The token is added after the branch so both commands carry it, and the error
			// listener is handed pd, the progress dialog just shown.
			object_Confirm.put("token", token);
			HttpUtil.sendPostRequest(this, listener, new RequestErrorListener(this, pd), object_Confirm.toJSONString());

		} else {
			Toast.makeText(this, "请输入六位数验证码!", Toast.LENGTH_SHORT).show();
		}
	}

	// 此监听器针对短信验证请求成功后,对接在转账推进(或外部扣款)的监听器,发送转账推进(或外部扣款)之后的回应,类似于输入支付密码发送转账推进后的反应
	private Response.Listener<String> listener_TransferAdvance = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// Both accounts are filled in only when a reply arrives, so the refresh covers the
			// source and the target account, then the total account 800.
			accountIds[0] = fromAccountId;
			accountIds[1] = toAccountId;

			// The engine is rebuilt on every reply, and Arrays.asList is backed by accountIds, so
			// the list it receives already holds the two IDs set above.
			engine = new UpdateAllDataEngine(context, userId, token, Arrays.asList(accountIds));

			JSONObject responseObject = JSONObject.parseObject(response);
			int retcode = responseObject.getIntValue("retcode");
			// The dialog closes before the switch, so a retcode other than 0, 8, 1 or 2 just
			// leaves the activity open with no message.
			pd.dismiss();
			switch (retcode) {
			case 0:
				engine.updateAllData();
				// Putting the constant first keeps this false, instead of throwing, when
				// toAccountId is null.
				if ("600".equals(toAccountId)) {
					// 转入账户为600时表示充值
					// 提示充值成功,等待到帐
					showProcessingDialog("充值成功", "预计5分钟内到账，请耐心等待!", listener);
				} else {
					// 转账成功后关闭该界面,返回刷新界面并提示转账成功
					Toast.makeText(context, "转账成功,正在刷新数据", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// Uses the same result code that the processing dialog's OK button sets.
					setResult(400, intent);
					finish();
				}
				break;
			case 8:
				// 交易请求被受理时,弹出等待提示并刷新账户数据
				showProcessingDialog("支付处理中", "您的交易请求已被受理,请耐心等待!", listener);
				engine.updateAllData();
				break;
			case 1:
				String retmessage = responseObject.getString("retmessage");
				if (!TextUtils.isEmpty(retmessage)) {
					try {
						// Turns the characters back into ISO-8859-1 bytes and decodes those as
						// UTF-8, which restores UTF-8 text that had been read as Latin-1; if this
						// fails the message stays as it was.
						retmessage = new String(retmessage.getBytes("ISO-8859-1"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					retmessage = "转账失败,其他原因!";
				}
				Toast.makeText(context, retmessage, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				reLoad(context);
				break;
			}
		}
	};

	/**
	 * 创建一个不可取消的提示框，提示交易等待处理
	 */

	@SuppressLint("NewApi")
	private void showProcessingDialog(String title, String content, View.OnClickListener listener) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog rechargeDialog = ab.create();
		// 点击dialog之外的区域,该dialog不消失,必须点按钮
		rechargeDialog.setCancelable(false);

		// The dialog is shown before its window is sized and filled, and the custom view is set on
		// the window, replacing the default AlertDialog content.
		rechargeDialog.show();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_message);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		tv_title.setText(title);
		tv_content.setText(content);

		Window window = rechargeDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The width is 80% of the display width, truncated, so a 1080-pixel display gives 864.
		params.width = (int) (DensityUtil.getDisplayWidth(context) * 0.8);
		window.setAttributes(params);

		// 给提示框的确定按钮设置点击监听
		tv_ok.setOnClickListener(listener);

		window.setContentView(view);

	}

	// 处理等待界面的确认按钮监听器
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 设置返回结果码为400，表明已发送转账
			Intent intent = new Intent();
			setResult(400, intent);
			finish();
		}
	};

	// 此监听器针对短信验证请求成功后，对接在绑卡进度的监听器，发送绑卡进度请求之后的反应，如果绑卡成功，提示绑卡成功，操作结束，返回主界面
	private Response.Listener<String> listener_BindCard = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// Nothing is refreshed on this path, and a retcode other than 0, 1 or 2 only closes
			// the progress dialog.
			pd.dismiss();
			JSONObject responseObject = JSONObject.parseObject(response);
			int retcode = responseObject.getIntValue("retcode");
			switch (retcode) {
			case 0:
				// 绑卡成功则提示并结束界面
				Toast.makeText(context, "绑定支付卡成功!", Toast.LENGTH_SHORT).show();
				// Result 102 marks a bound card, apart from the 400 used for transfers.
				setResult(102);
				finish();
				break;
			case 1:
				String retmessage = responseObject.getString("retmessage");
				// Only a null message skips re-decoding; an empty one is shown as is, whereas the
				// transfer path swaps in a fallback text.
				if (retmessage != null) {
					try {
						retmessage = new String(retmessage.getBytes("ISO-8859-1"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(context, retmessage, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				reLoad(context);
				break;
			}
		}
	};

}
