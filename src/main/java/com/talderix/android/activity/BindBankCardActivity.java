/*
 * Binds a bank card in two requests. Picking a bank from a popup list sets bankCode and bankName.
 * getCode checks the bank, card and phone, starts a countdown on the code button and posts the
 * request; a retcode of 0 records the card number and sets getCodeSuccess. confirm refuses to run
 * until that flag is set, then posts the six-digit code with the token. On success it counts the
 * card in preferences, saves a display label, sets result 300 and finishes.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.bean.RequestBindBankCardParamsInfo;
import com.talderix.android.constants.Constants;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.SPUtil;
import com.talderix.android.utils.TimeCountUtil;

import java.io.UnsupportedEncodingException;

public class BindBankCardActivity extends BaseActivity {

	private String token;
	private String userId;
	private String bankCode;
	private String bankName;
	private String bankAccountNo;
	private String realName;
	private String cardId;
	private Button tv_bank;
	private EditText et_cardNumber;
	private EditText et_authcode;
	private EditText et_phone;
	private Button btn_getCode;
	private Button btn_confirm;
	private CheckBox cb_agreement;
	private TextView tv_agreement;
	private LinearLayout contentView;
	private ListView lv;
	private Context context;
	private Button btn_back;
	private PopupWindow pw;
	/**
	 * This flag gates confirm. It is set only when the code request returned 0, the same moment
	 * bankAccountNo is assigned, so confirm's success path always has a validated card number.
	 */
	private boolean getCodeSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard);
		context = this;
		initData();
		initView();
	}

	private void initData() {
		token = getIntent().getStringExtra("token");
		userId = SPUtil.getString(context, "userId", "");
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setText("绑定银行卡");
		
		btn_getCode = (Button) findViewById(R.id.btn_getcode);
		btn_confirm = (Button) findViewById(R.id.btn_addcard_confirm);
		et_cardNumber = (EditText) findViewById(R.id.et_addcard_cardnumber);
		et_authcode = (EditText) findViewById(R.id.et_addcard_authcode);
		et_phone = (EditText) findViewById(R.id.et_addcard_phone);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		tv_bank = (Button) findViewById(R.id.tv_addcard_bank);

		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		LinearLayout ll_chooseBank = (LinearLayout) findViewById(R.id.ll_choosebank);

		// Inflated once with no parent and reused as the content of every popup chooseBank
		// creates.
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listview_bindcard, null);

		lv = (ListView) contentView.findViewById(R.id.lv);
		//lv滚动条
		lv.setVerticalScrollBarEnabled(false);
		
		lv.setOnItemClickListener(new MyOnItemClickListener());

		ll_chooseBank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseBank(v);
			}
		});

		et_cardNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_cardNumber.setCursorVisible(true);
			}
		});

		tv_agreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HelpCenterActivity.class);
				intent.putExtra("url", "http://www.paycompany.example/terms_zf.html");
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a fresh adapter and PopupWindow on each call, full width and dropped below the bank
	 * button. The popup is focusable so it takes key events while open; pw is what the item
	 * listener dismisses.
	 */
	public void chooseBank(View v) {
		lv.setAdapter(new MyBaseAdapter());
		pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pw.setFocusable(true);
		pw.showAsDropDown(tv_bank);

	}

	public void getCode(View v) {

		final String cardNo = et_cardNumber.getText().toString().trim();
		String phoneNo = et_phone.getText().toString().trim();

		// Checks run in order and only the first failure is shown: bank, then card number, then
		// phone.
		if (TextUtils.isEmpty(bankCode)) {
			Toast.makeText(context, "请选择银行", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cardNo)
				|| !cardNo.matches("^\\d{16}$|^\\d{19}$")) {
			// The card must be exactly 16 or 19 digits. A 16-digit string passes; 17 digits, or a
			// space inside, fails, since trim only removes the ends.
			Toast.makeText(context, "银行卡号错误,请重新输入!",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phoneNo)
				|| !phoneNo.matches("^[1]\\d{10}$")) {
			// The phone must be 11 digits starting with 1.
			Toast.makeText(context, "手机号错误,请重新输入!",
					Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog(context);

			// 验证码获取倒计时
			TimeCountUtil timeCountUtil = new TimeCountUtil(this, btn_getCode);
			// The countdown starts when the request is sent, before any reply, so it runs even if
			// the server rejects the card.
			timeCountUtil.start();

			RequestBindBankCardParamsInfo requestBindBankCardParamsInfo = new RequestBindBankCardParamsInfo(
					bankCode, "0", cardNo,
					phoneNo, token);

			String requestJsonStr = JSON
					.toJSONString(requestBindBankCardParamsInfo);

			HttpUtil.sendPostRequest(this, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Every reply first dismisses the dialog from showProgressDialog; the same pd
					// goes to RequestErrorListener for failed requests.
					pd.dismiss();
					int retcode = JSONObject.parseObject(response).getIntValue(
							"retcode");
					// 0 unlocks confirm, 2 calls reLoad, 3 means the card is already bound and
					// closes the screen, and 1 shows the server's message; other codes do nothing.
					switch (retcode) {
					case 0:
						// Only the number the code was sent for is kept for confirm's label.
						bankAccountNo = cardNo;
						getCodeSuccess = true;
						break;
					case 2:
						reLoad(context);
						break;
					case 3:
						Toast.makeText(context, "银行卡已经绑定", Toast.LENGTH_SHORT)
								.show();
						finish();
						break;
					case 1:
						String retmessage = JSONObject.parseObject(response)
								.getString("retmessage");
						try {
							// Re-encodes the message as ISO-8859-1 bytes and decodes them as
							// UTF-8, recovering text whose UTF-8 bytes were read as Latin-1. If
							// this throws, the message is shown as parsed.
							retmessage = new String(
									retmessage.getBytes("ISO-8859-1"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Toast.makeText(context, retmessage, Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
					}
				}
			}, new RequestErrorListener(context, pd), requestJsonStr);
		}
	}

	public void confirm(View v) {

		String authCode = et_authcode.getText().toString().trim();

		// Example: without a successful code request, or with a five-digit code such as 12345, the
		// same code-error toast appears. The agreement box is checked only after the code passes.
		if (!getCodeSuccess || TextUtils.isEmpty(authCode)
				|| !authCode.matches("^\\d{6}$")) {
			Toast.makeText(context, "验证码输入错误,请重新输入!",
					Toast.LENGTH_SHORT).show();
		} else if (!cb_agreement.isChecked()) {
			Toast.makeText(context, "请同意《青禾支付服务协议》!",
					Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog(context);

			JSONObject object = new JSONObject();
			// Only the code and token are sent; bank and card details are not repeated here.
			object.put("cmdID", "5006");
			object.put("validCode", authCode);
			object.put("token", token);

			String jsonStr = object.toString();

			HttpUtil.sendPostRequest(context, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					pd.dismiss();

					int retcode = JSONObject.parseObject(response).getInteger(
							"retcode");

					switch (retcode) {
					case 0:

						// The stored count is read, incremented and written back, so 0 becomes 1
						// on the first bind.
						int bindBankCardCount = SPUtil.getInt(context,
								"bindBankCardCount", 0);
						SPUtil.putInt(context, "bindBankCardCount",
								++bindBankCardCount);
						// The label is bankCode, an underscore, bankName, then the card's last
						// four digits in brackets. A card ending 1234 yields a value ending
						// "(1234)".
						SPUtil.putString(context, "bankName",
								bankCode
										+ "_"
										+ bankName
										+ "("
										+ bankAccountNo.substring(bankAccountNo
												.length() - 4) + ")");
						setResult(300);
						finish();
						break;

					case 1:
						Toast.makeText(context, "绑定失败",
								Toast.LENGTH_SHORT).show();
						// Failure clears the code field but keeps getCodeSuccess, so the user can
						// retype the code without requesting a new one.
						et_authcode.setText("");
						break;

					case 2:
						reLoad(context);
						break;
					default:
						break;
					}
				}
			}, new RequestErrorListener(context, pd), jsonStr);
		}
	}

	private class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// BANKS, BANK_ICONS and BANK_CODES are parallel arrays read at the same position, so
			// they must keep the same order. bankCode is set and the popup closed only when the
			// name is non-empty.
			bankName = (String) lv.getAdapter().getItem(position);

			if (!TextUtils.isEmpty(bankName)) {
				tv_bank.setText(bankName);
				tv_bank.setTextColor(getResources().getColor(
						R.color.text_profit));
				Drawable drawable = getResources().getDrawable(
						Constants.BANK_ICONS[position]);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_bank.setCompoundDrawables(drawable, null, null, null);
				bankCode = Constants.BANK_CODES[position];
				pw.dismiss();
			}
		}
	}

	private class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from BANKS alone, yet getView also indexes BANK_ICONS, which
			// must be at least as long.
			return Constants.BANKS.length;
		}

		@Override
		public Object getItem(int position) {
			return Constants.BANKS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_bindcard, null);

			ImageView iv_bankIcon = (ImageView) view
					.findViewById(R.id.iv_bankicon);

			TextView tv_bankName = (TextView) view
					.findViewById(R.id.tv_bankname);
			iv_bankIcon.setImageResource(Constants.BANK_ICONS[position]);
			tv_bankName.setText(Constants.BANKS[position]);
			return view;
		}

	}

}
