/*
 * Pays a utility bill from a source account the user picks. The bill details and the receiving
 * account come from the launching Intent. Stored flags and the bound-card count come from SPUtil,
 * and the candidate source accounts are loaded once up front. Tapping the source-account text
 * expands a list; picking an entry sets fromAccountId and collapses the list. Confirm may first
 * redirect to card binding, real-name authentication or password creation, and otherwise builds a
 * command 6003 JSON request. Small password-free payments are posted at once; other payments go
 * through a password screen, and onActivityResult adds the password to the same request before
 * posting it.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.adapter.ChooseAccountAdapter;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.SPUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtilityExpenseActivity extends Activity {

	/** 转账按钮 */
	private Button btn_Transferaccount;
	/** 交易按钮 */
	private Button btn_Confirm;
	/** 金额输入框 */
	private EditText et_Money;
	/** 显示转出账户 */
	private TextView tv_From;
	/** 显示转入账户 */
	private TextView tv_To;
	/** 显示可用账户列表 */
	private ListView lv_Choose;
	/** 上下文对象 */
	private Context context;
	/** 选择账户点击监听 */
	private ChooseAccountOnClickListener chooseAccountListener;
	/** Token值 */
	private String token;
	/** 缴费编号 */
	private String number;
	/** 缴费金额 */
	private String money;
	/** 选择转出账户的提示文字 */
	private String choose;
	/** 可用账户bean类列表 */
	private List<AccountDetailInfo> infos;
	/** 选中的账户ID */
	private String fromAccountId;
	/** 转入账户ID */
	private String toAccountId;
	/** josn字符串 */
	private String jsonStr;
	/** 进度对话框 */
	private ProgressDialog pd;
	/** 转入账户户名 */
	private String toAccountName;
	/** json对象 */
	private JSONObject object;
	/** 是否实名认证 */
	private boolean isRealNameAuth;
	/** 是否小额免密 */
	private boolean isNoPswWithMicroLimit;
	/** 绑定银行卡个数 */
	private int count;
	/** 是否设置支付密码 */
	private boolean hasPaymentPassword;
	/** 单位ID */
	private String unitId;
	/** 省 */
	private String provinceId;
	/** 市 */
	private String cityId;
	/** 商品 */
	private String productId;
	/** 缴费编号 */
	private String contractNo;
	/** 缴费项目 */
	private String type;
	/** 用户ID */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferaccounts);

		// 初始化数据
		initData();

		// 初始化视图
		initView();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Kept as a field so the anonymous listeners and toasts below can reach the Activity.
		context = this;
		Intent intent = getIntent();

		token = intent.getStringExtra("token");
		number = intent.getStringExtra("number");
		money = intent.getStringExtra("money");
		unitId = intent.getStringExtra("unitId");
		provinceId = intent.getStringExtra("provinceId");
		cityId = intent.getStringExtra("cityId");
		productId = intent.getStringExtra("productId");
		contractNo = intent.getStringExtra("contractNo");
		toAccountName = intent.getStringExtra("accountName");
		toAccountId = intent.getStringExtra("accountId");
		type = intent.getStringExtra("type");
		/** 选择账户的提示文字 */
		choose = getResources().getString(R.string.choose);
		isRealNameAuth = SPUtil.getBoolean(context, "isRealNameAuth", false);
		isNoPswWithMicroLimit = SPUtil.getBoolean(context,
				"isNoPswWithMicroLimit", false);

		count = SPUtil.getInt(context, "bindBankCardCount", 0);
		userId = SPUtil.getString(context, "userId", "");
		// The list positions shown in lv_Choose match this list, because the adapter is built from
		// it; toAccountId is passed so the engine can take the receiving account into account.
		infos = CopyOfAccountDetailEngine.getAllAvailableAccountMoveout(context, userId, toAccountId);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		btn_Transferaccount = (Button) findViewById(R.id.btn_transferaccount);
		btn_Confirm = (Button) findViewById(R.id.btn_confirm);
		et_Money = (EditText) findViewById(R.id.et_money);
		tv_From = (TextView) findViewById(R.id.tv_from);
		tv_To = (TextView) findViewById(R.id.tv_to);

		// Only the Intent's money value is sent and checked on confirm; text edited in this field
		// is never read back.
		et_Money.setText(money);
		tv_From.setText(choose);
		tv_To.setText(toAccountName);

		lv_Choose = (ListView) findViewById(R.id.lv_chooseaccount2);
		chooseAccountListener = new ChooseAccountOnClickListener();

		setOnClickListener();

	}

	/**
	 * 添加点击监听
	 */
	private void setOnClickListener() {
		tv_From.setOnClickListener(chooseAccountListener);
		lv_Choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes infos directly because ChooseAccountAdapter was built from
				// that same list.
				AccountDetailInfo accountInfo = infos.get(position);
				String accountNameChose = accountInfo.accountName;
				String accountIdChose = accountInfo.accountID;
				/** 显示转出账户 */
				tv_From.setText(accountNameChose);
				fromAccountId = accountIdChose;

				/** 缩放动画 */
				ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f,
						0.0f);
				anim.setDuration(500);
				anim.setFillAfter(true);
				lv_Choose.setAnimation(anim);
				lv_Choose.setAdapter(null);
			}
		});
		btn_Transferaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the screen without sending any payment.
				finish();
			}

		});
		btn_Confirm.setOnClickListener(new ConfirmOnClickListener());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 点击转出账户文本后显示当前用户的可用账户列表．
	 * 
	 */
	class ChooseAccountOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			/** 缩放动画 */
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			anim.setDuration(500);
			anim.setFillAfter(true);
			lv_Choose.setAnimation(anim);

			// With no accounts, no adapter is set and the list stays empty, so a source account
			// can never be picked.
			if (infos == null || infos.size() == 0) {
				Toast.makeText(context, "没有可用账户!", Toast.LENGTH_SHORT).show();
				return;
			}
			lv_Choose
					.setAdapter(new ChooseAccountAdapter(infos, context));
		}
	}

	private class ConfirmOnClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Runs only when either account ID is the string "200" and no bank card is bound. An
			// authenticated user is sent to bind a card; anyone else goes to real-name
			// authentication first. No payment is sent in either case.
			if ("200".equals(fromAccountId) || "200".equals(toAccountId)) {
				if (count == 0) {
					Intent intent = new Intent();
					intent.putExtra("token", token);
					if (isRealNameAuth)
						intent.setClass(context, BindBankCardActivity.class);
					else
						intent.setClass(context,
								RealNameAuthenticationActivity.class);
					startActivity(intent);
					return;
				}
			}

			// Read at click time rather than in initData, so a password created in
			// CreatePaymentPasswordActivity is seen on the next tap.
			hasPaymentPassword = SPUtil.getBoolean(context, "hasPaymentPassword", false);
			if (!hasPaymentPassword) {
				Intent intent = new Intent(context,
						CreatePaymentPasswordActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				return;
			}

			// Kept as a field because onActivityResult reuses this same object to add the password
			// before sending.
			object = new JSONObject();

			try {
				object.put("cmdID", "6003");
				object.put("token", token);
				object.put("account", number);
				object.put("amount", money);
				object.put("unitId", unitId);
				object.put("provinceId", provinceId);
				object.put("cityId", cityId);
				object.put("productId", productId);
				object.put("contractNo", contractNo);
				object.put("type", type);
				object.put("accountID", fromAccountId);
				// An empty placeholder here; the password path overwrites it with the entered
				// password.
				object.put("cashpwd", "");

			} catch (JSONException e) {
				Toast.makeText(context, "未知错误,请重试!", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}

			// For example, with the flag on, "150" is posted immediately with an empty cashpwd.
			// "250", or any amount when the flag is off, opens the password screen instead.
			if (isNoPswWithMicroLimit && Float.parseFloat(money) <= 200.0f) {
				jsonStr = object.toString();
				HttpUtil.sendPostRequest(context, listener_Requst,
						errorListener_Request, jsonStr);
				// Created lazily once and reused for every send. Both response listeners dismiss
				// it when the request ends.
				if (pd == null) {
					pd = new ProgressDialog(context);
				}
				pd.show();

			} else {
				Intent intent = new Intent(context, InputPaymentPswActivity.class);
				intent.putExtra("money", money);
				intent.putExtra("fromAccountName", tv_From.getText().toString());
				intent.putExtra("toAccountName", toAccountName);
				// Request code 100 is matched in onActivityResult to resume this request.
				startActivityForResult(intent, 100);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 from the password screen carries "psw". Any other result, such as
		// backing out, leaves the request unsent.
		if (requestCode == 100 && resultCode == 200) {
			String psw = data.getStringExtra("psw");
			try {
				object.put("cashpwd", psw);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonStr = object.toString();
			HttpUtil.sendPostRequest(context, listener_Requst,
					errorListener_Request, jsonStr);
			if (pd == null) {
				pd = new ProgressDialog(context);
			}
			pd.show();
		}
	}

	/** 返回监听 */
	private Response.Listener<String> listener_Requst = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// Defaults to 5 so that an unparseable response falls through to the default branch:
			// no toast is shown, but the dialog is still dismissed.
			int retcode = 5;
			try {
				retcode = new JSONObject(response).getInt("retcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			switch (retcode) {
			case 0: // 请求成功
				Toast.makeText(context, "请求成功", Toast.LENGTH_SHORT).show();
				break;
			case 2: // 正在缴费
				Toast.makeText(context, "正在缴费", Toast.LENGTH_SHORT).show();
				break;
			case 3: // 缴费失败
				Toast.makeText(context, "缴费失败", Toast.LENGTH_SHORT).show();
				break;
			case 4: // 其他原因失败
				Toast.makeText(context, "转账失败,其他原因!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			// Placed after the switch so the dialog closes for every retcode.
			pd.dismiss();
		}
	};

	/** 错误监听 */
	private Response.ErrorListener errorListener_Request = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(context,
					getResources().getString(R.string.hint_errorListener),
					Toast.LENGTH_SHORT).show();
			// A network or server error closes the dialog too, so the user is not left blocked.
			pd.dismiss();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; this call is paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
