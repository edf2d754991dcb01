/*
 * Lets the user move money between two accounts: one side is fixed by the launching intent, and
 * the other is picked from an expandable list. initData reads the intent and loads candidate
 * accounts, and initView and setOnClickListener wire up the views. On confirm, the listener
 * validates the amount and account state, builds the shared request object, and either posts it or
 * first collects a payment password through onActivityResult. Server replies arrive in
 * listener_Transfer, which refreshes account data and ends the page on success. For destination id
 * 600, a separate amount dialog queries the server for a price that fills the amount field.
 */
package com.talderix.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.R;
import com.talderix.android.adapter.ChooseAccountAdapter;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.engine.UpdateAllDataEngine;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.MathUtil;
import com.talderix.android.utils.SPUtil;
import com.talderix.android.utils.SoftKeyboardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述； 转账页面
 **/
public class TransferAccountActivity extends BaseActivity {
	private EditText et_Money;
	private LinearLayout ll_money;
	private TextView tv_From, tv_To;
	private Context context;
	private AlertDialog dialog;
	private TextView tv_Cancel;
	/**
	 * Face value chosen in the amount dialog ("30", "50" or "100"). listener_RechargeQuery later
	 * parses it to compute the discount, so it must be set before that request is sent.
	 */
	private String pervalue;
	private TextView tv_30, tv_50, tv_100;
	/**
	 * 存储转账账户账房间隔线的view变量
	 */
	private View line;
	/**
	 * 存储该页面的类型的变量
	 */
	private int type;
	/**
	 * Names and ids of both transfer sides. With type 0 the destination pair comes from the intent
	 * and the source pair from the list; with type 1 it is the reverse. The confirm button needs
	 * both names non-empty.
	 */
	private String fromAccountName;
	private String toAccountName;
	private String fromAccountID;
	private String toAccountID;
	private TextView tv_discount;
	/**
	 * 存储用户可用余额的变量
	 */
	private float availableBalance;
	/**
	 * 转账按钮和确认按钮
	 */
	private Button btn_Transferaccount, btn_Confirm;
	/**
	 * 布局中的listView对象
	 */
	private ListView lv_Choose;
	/**
	 * 账户集合
	 */
	private List<AccountDetailInfo> infos = new ArrayList<AccountDetailInfo>();
	private String userId;
	private String token;
	/**
	 * 转账金额的变量
	 */
	private float money;
	/**
	 * Transfer request built on confirm. It is kept as a field because onActivityResult adds the
	 * entered password to this same object before posting it, so it must already exist when that
	 * result arrives.
	 */
	private JSONObject object;
	/**
	 * 协议的url地址
	 */
	private String url;
	/**
	 * textView：协议和阅读提示
	 */
	private TextView tv_agreement, tv_read;
	private String jsonStr;
	/**
	 * 金额选择弹框的视图
	 */
	private View view_Dialog;
	/**
	 * 请求码和三个返回码
	 */
	// 请求码
	private static final int REQUESTCODE = 100;
	// 返回码：转账成功
	private static final int RESULTCODE_TRANSFER_SUCCESS = 400;
	// 返回码：输入交易密码成功
	private static final int RESULTCODE_INPUTPASSWORD_SUCCESS = 200;
	// 如果绑定成功，底部的转出账户要设置成绑定的银行卡
	private static final int RESULTCODE_BINDCRAD_SUCCESS = 300;
	/**
	 * Blue colour given to whichever side still shows the choose prompt.
	 */
	private int text_color;
	// 提现确认弹框提示信息
	private static final String HINT_WITHDRAW = "您的交易请求已被受理,请耐心等待!(银行卡提现通常在24小时内到账)";
	private String choose;
	/**
	 * 适配器和OnClickListener对象
	 */
	private ChooseAccountAdapter chooseAccountAdapter;
	private ChooseAccountOnClickListener chooseAccountListener;
	/**
	 * llistView是否处于展开状态的flag
	 */
	private boolean isExpanding;
	/**
	 * 一个存储定期及活期投资账户id的集合
	 */
	private List<String> investAccountIds = new ArrayList<String>();
	/**
	 * 转账成功后需要更新的账户的id数组; the total account 800 stays last, where the update stops
	 */
	private String[] accountIds = { null, null, "800" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because the view setup reads the type, the account
		// ids and the choose text set there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferaccounts);
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		investAccountIds = generateAccountIdCollection();
		context = this;
		text_color = getResources().getColor(R.color.text_blue);
		Intent intent = getIntent();
		// A missing extra yields type 0, so the page then treats the passed account as the
		// destination.
		type = intent.getIntExtra("type", 0);
		availableBalance = intent.getFloatExtra("availableBalance", 0);
		String accountName = intent.getStringExtra("accountName");
		String accountId = intent.getStringExtra("accountId");
		userId = intent.getStringExtra("userId");
		token = intent.getStringExtra("token");
		// 根据类型GETALL
		switch (type) {
		// Type 0 fixes the destination from the intent and loads the accounts money may come from;
		// type 1 fixes the source and loads possible destinations.
		case 0:
			toAccountName = accountName;
			toAccountID = accountId;
			infos = CopyOfAccountDetailEngine.getAllAvailableAccountMoveout(
					context, userId, toAccountID);
			break;
		case 1:
			fromAccountName = accountName;
			fromAccountID = accountId;
			infos = CopyOfAccountDetailEngine.getAllAvailableAccountMovein(
					context, fromAccountID);
			break;
		}
		// 声明TextView文字
		choose = getResources().getString(R.string.choose);
		chooseAccountListener = new ChooseAccountOnClickListener();
	}

	/**
	 * 显示金额选择界面
	 */
	private void showMoneySelectDialog() {
		// The first call creates and shows the dialog in initDialog; later calls reuse it. Either
		// way the option views are looked up again from view_Dialog and get a new listener,
		// replacing the previous one.
		if (dialog == null) {
			initDialog();
		} else {
			dialog.show();
		}
		tv_30 = (TextView) view_Dialog.findViewById(R.id.tv_30);
		tv_50 = (TextView) view_Dialog.findViewById(R.id.tv_50);
		tv_100 = (TextView) view_Dialog.findViewById(R.id.tv_100);
		tv_Cancel = (TextView) view_Dialog.findViewById(R.id.tv_cancel);
		SelectMoneyOnClickListener listener = new SelectMoneyOnClickListener();
		tv_30.setOnClickListener(listener);
		tv_50.setOnClickListener(listener);
		tv_100.setOnClickListener(listener);
		tv_Cancel.setOnClickListener(listener);
		// Hides the soft keyboard for et_Money while the dialog is up.
		SoftKeyboardUtil.close(context, et_Money);
	}

	/**
	 * 初始化金额选择界面
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		view_Dialog = LayoutInflater.from(this).inflate(R.layout.money_select,
				null);
		dialog = builder.create();
		// The window is configured and given its content only after show(), since show() builds
		// the dialog's default content, which setContentView then replaces.
		dialog.show();
		Window window = dialog.getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();
		// Anchors the dialog to the bottom of the screen, lifted by 5 dp converted to pixels.
		wl.gravity = Gravity.BOTTOM;
		wl.y = DensityUtil.dip2px(this, 5);
		window.setAttributes(wl);
		window.setContentView(view_Dialog);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 获取按钮和EditText实例
		btn_Transferaccount = (Button) findViewById(R.id.btn_transferaccount);
		btn_Confirm = (Button) findViewById(R.id.btn_confirm);
		et_Money = (EditText) findViewById(R.id.et_money);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		tv_From = (TextView) findViewById(R.id.tv_from);
		tv_To = (TextView) findViewById(R.id.tv_to);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		// 根据页面类型进行设置
		if (type == 0) {
			setAgreementByAccountId(toAccountID);
			line = findViewById(R.id.line);
		}
		// 设置点击listener对象
		int id = R.id.lv_chooseaccount1;
		if (type == 1) {
			id = R.id.lv_chooseaccount2;
		}
		lv_Choose = (ListView) findViewById(id);
		// A destination of 600 passed in with type 0 opens the amount dialog straight away.
		if (type == 0 && toAccountID.equals("600")) {
			showMoneySelectDialog();
		}
		setOnClickListener();
	}

	private void setOnClickListener() {
		switch (type) {
		case 0:
			tv_To.setText(toAccountName);
			tv_From.setText(choose);
			tv_From.setTextColor(text_color);
			tv_From.setOnClickListener(chooseAccountListener);
			break;
		case 1:
			tv_From.setText(fromAccountName);
			tv_To.setText(choose);
			tv_To.setTextColor(text_color);
			tv_To.setOnClickListener(chooseAccountListener);
			break;
		}
		// Tapping the amount row opens either the amount dialog or the keyboard; see
		// EditTextOnClickListener.
		ll_money.setOnClickListener(new EditTextOnClickListener());
		// 设置list的点击事件监听器
		lv_Choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes infos directly, which matches because the adapter is built from
				// this same list.
				AccountDetailInfo accountInfo = infos.get(position);
				String accountNameChose = accountInfo.accountName;
				String accountIdChose = accountInfo.accountID;
				switch (type) {
				case 0:
					tv_From.setText(accountNameChose);
					fromAccountName = accountNameChose;
					fromAccountID = accountIdChose;
					break;
				// Choosing a destination also swaps the agreement text and url. Picking 600 opens
				// the amount dialog, while picking any other account clears a quoted amount and
				// its discount line, so that price does not carry over.
				case 1:
					tv_To.setText(accountNameChose);
					toAccountName = accountNameChose;
					toAccountID = accountIdChose;
					setAgreementByAccountId(toAccountID);
					if (toAccountID.equals("600")) {
						showMoneySelectDialog();
					} else {
						// 切换类型后，清空et_Money里面的内容和gone充值返回可用余额的tv
						if (tv_discount != null
								&& tv_discount.getVisibility() == View.VISIBLE) {
							et_Money.setText("");
							tv_discount.setVisibility(View.GONE);
						}
					}
					break;
				}
				if (line != null) {
					line.setVisibility(View.GONE);
				}
				// Collapses the list after a pick and resets the flag, so the next tap on the
				// prompt expands it again.
				lv_Choose.setVisibility(View.GONE);
				isExpanding = false;
			}
		});
		ConfirmOnClickListener l = new ConfirmOnClickListener();
		btn_Transferaccount.setOnClickListener(l);
		btn_Confirm.setOnClickListener(l);
		tv_agreement.setOnClickListener(l);
		et_Money.addTextChangedListener(mTextWatcher);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 处理交易密码输入、转账成功和绑卡成功的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("test", "onActivityResult方法被调用");
		// Result 200 means a password was entered: it is placed into the request object built by
		// the confirm listener and the transfer is posted, with the reply handled by
		// listener_Transfer.
		if (resultCode == RESULTCODE_INPUTPASSWORD_SUCCESS) {
			String psw = data.getStringExtra("psw");
			showProgressDialog(context);
			object.put("cashpwd", psw);
			HttpUtil.sendPostRequest(context, listener_Transfer,
					new RequestErrorListener(context, pd),
					object.toJSONString());
		} else if (resultCode == RESULTCODE_TRANSFER_SUCCESS) {
			finish();
		}
		// 如果绑定成功，底部的转出账户要设置成绑定的银行卡
		else if (resultCode == RESULTCODE_BINDCRAD_SUCCESS) {
			// The stored bankName is expected as code_name; for example, "X_Name" gives the icon
			// for code X and displays Name. The default 银行卡 has no underscore and changes nothing.
			String bankName = SPUtil.getString(context, "bankName", "银行卡");
			if (bankName.contains("_")) {
				String[] bankNameArr = bankName.split("_");
				int bankIcon = AccountInfoUtil
						.getBankIconByBankCode(bankNameArr[0]);
				bankName = bankNameArr[1];
				// The first entry of infos is overwritten in place with the bound card, its
				// balance reset to 0, and the adapter is told to redraw.
				AccountDetailInfo info = infos.get(0);
				info.accountIcon = bankIcon;
				info.accountName = bankName;
				info.balance = 0f;
				chooseAccountAdapter.notifyDataSetChanged();
				switch (type) {
				case 0:
					tv_From.setText(bankName);
					fromAccountName = bankName;
					break;
				case 1:
					tv_To.setText(bankName);
					toAccountName = bankName;
					break;
				}
			}
		}
	}

	/**
	 * 根据转入账户的类型进行相对应的设置
	 * 
	 * @param accountId
	 *            转入账户的ID
	 */
	private void setAgreementByAccountId(String accountId) {
		// Id 200 hides the agreement views and leaves url unchanged. Otherwise the exact ids 400
		// and 600 are checked before the prefix checks, so for example "3005" starts with "300"
		// and selects agreement_invest_30 and its url, which the agreement click later opens.
		int resId = 0;
		if ("200".equals(accountId)) {
			tv_read.setVisibility(View.GONE);
			tv_agreement.setVisibility(View.GONE);
		} else {
			tv_read.setVisibility(View.VISIBLE);
			tv_agreement.setVisibility(View.VISIBLE);
			if ("400".equals(accountId)) {
				resId = R.string.agreement_invest;
				url = "http://www.wallet.example/terms_hq.html";
			} else if ("600".equals(accountId)) {
				resId = R.string.agreement_payself;
				url = "http://www.wallet.example/terms_jf.html";
			} else if (accountId.startsWith("100")) {
				resId = R.string.agreement_invest_6;
				url = "http://www.wallet.example/terms_6d.html";
			} else if (accountId.startsWith("300")) {
				resId = R.string.agreement_invest_30;
				url = "http://www.wallet.example/terms_30d.html";
			} else if (accountId.startsWith("700")) {
				resId = R.string.agreement_invest_60;
				url = "http://www.wallet.example/terms_60d.html";
			} else if (accountId.startsWith("900")) {
				resId = R.string.agreement_invest_90;
				url = "http://www.wallet.example/terms_90d.html";
			}
			String agreement = context.getResources().getString(resId);
			tv_agreement.setText(agreement);
		}
	}

	/**
	 * 显示交易处理结果的弹框，点击确定后关闭页面
	 */
	@SuppressLint("NewApi")
	private void showProcessingDialog(String title, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog alertDialog = builder.create();

		// Not cancelable, so the dialog can only be left through the OK text, which dismisses it
		// and finishes the page.
		alertDialog.setCancelable(false);
		alertDialog.show();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_title.setText(title);
		tv_message.setText(message);
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is 80% of the display width, for example 576 px on a 720 px wide display.
		params.width = (int) (DensityUtil.getDisplayWidth(context) * 0.8);
		window.setAttributes(params);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}
		});
		window.setContentView(view);
	}

	/**
	 * 返回金额选择的监听器
	 */
	private class SelectMoneyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Cancel dismisses the dialog and returns without a request. Each amount option stores
			// its face value, then the dialog is dismissed and query command 6004 is sent for that
			// value.
			switch (v.getId()) {
			case R.id.tv_cancel:
				dialog.dismiss();
				return;
			case R.id.tv_30:
				pervalue = "30";
				break;
			case R.id.tv_50:
				pervalue = "50";
				break;
			case R.id.tv_100:
				pervalue = "100";
				break;
			}
			dialog.dismiss();
			// This local object and the local string shadow the fields of the same name, so the
			// pending transfer request in the object field is left untouched.
			JSONObject object = new JSONObject();
			object.put("cmdID", "6004");
			object.put("token", token);
			object.put("phoneNo", userId);
			object.put("pervalue", pervalue);
			String jsonStr = object.toString();
			showProgressDialog(context);
			HttpUtil.sendPostRequest(context, listener_RechargeQuery,
					new RequestErrorListener(context, pd), jsonStr);
		}
	}

	/**
	 * 返回充值请求的listener对象
	 */
	private Response.Listener<String> listener_RechargeQuery = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			pd.dismiss();
			// retcode 0 carries the price in retmessage, 1 is shown as a failed query and 2 goes
			// to reLoad. Other codes change nothing beyond closing the progress dialog.
			JSONObject responseObject = JSONObject.parseObject(response);
			int retcode = responseObject.getIntValue("retcode");
			switch (retcode) {
			case 0:
				float retMessage = responseObject.getFloatValue("retmessage");
				tv_discount.setVisibility(View.VISIBLE);
				et_Money.setText(MathUtil.formatDecimal2(retMessage));
				// The difference between face value and price decides the label. pervalue 50 with
				// price 49.5 gives 0.5 saved, while price 50.3 gives -0.3, shown negated as a 0.3
				// service fee.
				float discount = Float.parseFloat(pervalue) - retMessage;
				if (discount > 0) {
					tv_discount.setText("示例App为您节省"
							+ MathUtil.formatDecimal2(discount) + "元");
				} else {
					tv_discount.setText("含服务费用"
							+ MathUtil.formatDecimal2(-discount) + "元");
				}
				break;
			case 1:
				Toast.makeText(TransferAccountActivity.this, "查询失败,请重试!", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				reLoad(context);
				break;
			}
		}
	};

	/**
	 * 针对转账账户的OnClickListener
	 */
	private class ChooseAccountOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The keyboard is closed before toggling. With no candidate accounts only a toast is
			// shown; otherwise the adapter is created once on first use, and the list toggles
			// between shown and gone, tracked by isExpanding.
			SoftKeyboardUtil.close(context, et_Money);
			if (ListUtil.isEmpty(infos)) {
				Toast.makeText(context, "没有可用账户!", Toast.LENGTH_SHORT).show();
			} else {
				if (chooseAccountAdapter == null) {
					chooseAccountAdapter = new ChooseAccountAdapter(infos,
							context);
					lv_Choose.setAdapter(chooseAccountAdapter);
				}
				if (isExpanding) {
					if (line != null) {
						// Collapsing here leaves the separator INVISIBLE, keeping its space,
						// whereas selecting an item sets it GONE.
						line.setVisibility(View.INVISIBLE);
					}
					lv_Choose.setVisibility(View.GONE);
					isExpanding = false;
				} else {
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					lv_Choose.setVisibility(View.VISIBLE);
					isExpanding = true;
				}
			}
		}
	}

	/**
	 * 确认按钮的OnClicklistener
	 */
	private class ConfirmOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// btn_transferaccount just closes the page, and tv_agreement opens the help page with
			// the url chosen by setAgreementByAccountId. btn_confirm runs the checks below in
			// order, and any failing check stops the transfer.
			switch (v.getId()) {
			case R.id.btn_transferaccount:
				finish();
				break;
			// 点击协议，进入帮助中心页面，显示规则
			case R.id.tv_agreement:
				Intent intent = new Intent(context, HelpCenterActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("url", url);
				startActivity(intent);
				break;
			case R.id.btn_confirm:
				if ((!TextUtils.isEmpty(fromAccountName))
						&& (!TextUtils.isEmpty(toAccountName))) {
					String moneyStr = et_Money.getText().toString().trim();
					// A lone "." is no amount either, and would not parse.
					if (TextUtils.isEmpty(moneyStr) || ".".equals(moneyStr)) {
						Toast.makeText(context, "请输入转账金额", Toast.LENGTH_SHORT).show();
					} else {
						money = Float.parseFloat(moneyStr);
						// The minimum of 2 applies only when toAccountID exactly equals one of the
						// ids in investAccountIds. This is an exact match, unlike the prefix checks in
						// setAgreementByAccountId.
						if (investAccountIds.contains(toAccountID) && money < 2) {
							Toast.makeText(context, "请输入大于等于2元的金额", Toast.LENGTH_SHORT).show();
						} else {
							// If either side is 200 and bankName still holds the default 银行卡, no
							// card is bound. A verified user is sent to bind one, with a result
							// expected; others go to real-name verification. The transfer stops
							// here in both cases.
							if ("200".equals(fromAccountID)
									|| "200".equals(toAccountID)) {
								String bankName = SPUtil.getString(context,
										"bankName", "银行卡");
								if ("银行卡".equals(bankName)) {
									Intent i = new Intent();
									i.putExtra("token", token);
									boolean isRealNameAuth = SPUtil.getBoolean(context, "isRealNameAuth", false);
									if (isRealNameAuth) {
										i.setClass(context, BindBankCardActivity.class);
										startActivityForResult(i, REQUESTCODE);
									} else {
										i.setClass(context, RealNameAuthenticationActivity.class);
										startActivity(i);
									}
									return;
								}
							}
							//判断是否已设置支付密码，如果没有设置则直接进入设置支付密码的界面
							boolean hasPaymentPassword = SPUtil.getBoolean(context, "hasPaymentPassword", false);
							// Without a payment password, the user is sent to create one and
							// nothing is posted.
							if (!hasPaymentPassword) {
								Intent i = new Intent(context,
										CreatePaymentPasswordActivity.class);
								i.putExtra("userId", userId);
								startActivity(i);
							} else {
								object = new JSONObject();
								object.put("cmdID", "3002");
								object.put("token", token);
								object.put("srcID", fromAccountID);
								object.put("srcName", fromAccountName);
								object.put("dstID", toAccountID);
								object.put("dstName", toAccountName);
								object.put("amt", money);
								// cashpwd starts empty and is only filled when a password comes
								// back in onActivityResult.
								object.put("cashpwd", "");
								boolean isNoPswWithMicroLimit = SPUtil.getBoolean(context,
										"isNoPswWithMicroLimit", false);
								// With the micro-limit flag set, amounts up to and including 200
								// post with the empty password: 150 posts directly, while 200.01
								// goes to the password page.
								if (isNoPswWithMicroLimit && money <= 200) {
									showProgressDialog(context);
									HttpUtil.sendPostRequest(context,
											listener_Transfer,
											new RequestErrorListener(context,
													pd),
											object.toJSONString());
								} else {
									// The password page gets the amount formatted by MathUtil and
									// both names for display; its result returns through
									// onActivityResult.
									Intent i = new Intent(context,
											InputPaymentPswActivity.class);
									i.putExtra("money",
											MathUtil.formatDecimal2(money));
									i.putExtra("fromAccountName",
											fromAccountName);
									i.putExtra("toAccountName", toAccountName);
									startActivityForResult(i, REQUESTCODE);
								}
							}
						}
					}
				} else {
					Toast.makeText(context, "请选择转账账户", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * 转账请求的listener对象
	 */
	public Response.Listener<String> listener_Transfer = new Response.Listener<String>() {
		@SuppressWarnings("deprecation")
		@Override
		public void onResponse(String response) {
			pd.dismiss();
			// The current ids fill the first two slots of the shared array, and the list passed on
			// is a view over that array.
			accountIds[0] = fromAccountID;
			accountIds[1] = toAccountID;
			final UpdateAllDataEngine engine = new UpdateAllDataEngine(context,
					userId, token, Arrays.asList(accountIds));
			int retcode = JSONObject.parseObject(response).getIntValue(
					"retcode");
			// Codes 0 and 8 refresh account data through the engine before showing the outcome.
			// For code 0, destination 200 or 600 shows a non-cancelable notice, and other
			// destinations show a toast and finish. Code 1 goes to reLoad, 5 opens the auth-code
			// page for a result, and the remaining codes only show a toast.
			switch (retcode) {
			case 0:
				engine.updateAllData();
				if ("200".equals(toAccountID)) {
					showProcessingDialog("提现成功", "预计24小时内到账，请耐心等待!",
							new DialogButtonOnClickListener());
				}
				// 如果是充值，提示预计5分钟内到账
				else if ("600".equals(toAccountID)) {
					showProcessingDialog("充值成功", "预计5分钟内到账，请耐心等待!",
							new DialogButtonOnClickListener());
				}
				// 转账成功，finish当前页面
				else {
					Toast.makeText(context, "转账成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case 1:
				reLoad(context);
				break;
			case 2:
				Toast.makeText(context, "转账失败,资金不足!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "转账失败,支付密码错误!", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "转账失败,金额不足1元!", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Intent intent = new Intent(context,
						WaitingForAuthcodeActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("token", token);
				intent.putExtra("fromAccountId", fromAccountID);
				intent.putExtra("toAccountId", toAccountID);
				startActivityForResult(intent, REQUESTCODE);
				break;
			case 6:
				// 提示用户绑定银行卡
				Toast.makeText(context, "请绑定银行卡", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(context, "转账失败,其他原因!", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				engine.updateAllData();
				showProcessingDialog("支付处理中",
						HINT_WITHDRAW,
						new DialogButtonOnClickListener());
				break;
			}
		}
	};

	/**
	 * 按钮点击事件
	 */
	private class DialogButtonOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}

	/**
	 * 生成一个存储投资账户id的集合
	 * 
	 * @return
	 */
	private List<String> generateAccountIdCollection() {
		// Ids that require an amount of at least 2 on confirm. They are matched with contains, so
		// only exact strings count.
		List<String> list = new ArrayList<String>(5);
		list.add("100");
		list.add("300");
		list.add("400");
		list.add("700");
		list.add("900");
		return list;
	}

	/**
	 * 转账金额输入框的TextWatcher
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 小数点后最多保留两位
			if (s.toString().contains(".")) {
				// Truncates anything past two decimals. Typing "12.345" gives length 6 and dot
				// index 2, so 6 - 1 - 2 = 3 > 2 and the text becomes "12.34", with the cursor at
				// its end. The setText call re-enters this method, where 5 - 1 - 2 = 2 stops any
				// further cut.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					et_Money.setText(s);
					et_Money.setSelection(s.length());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Tapping the amount row with destination 600 opens the amount dialog instead of the keyboard.
	 * The empty check also covers type 1 before a destination is chosen.
	 */
	private class EditTextOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(toAccountID) && toAccountID.equals("600")) {
				showMoneySelectDialog();
			}else{
				SoftKeyboardUtil.open(context, et_Money);
			}
			
		}
		
	}
}
