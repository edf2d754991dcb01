/*
 * Shows the user's bank cards in a list, lets one be chosen as the bound card and offers a footer
 * button to add a new card. onCreate wires the views, reads token and userId from the Intent, then
 * requests the card list (cmdID 5008); listener_Bankcard refills the infos list that the adapter
 * displays. Checking a card's radio button sends a switch request (cmdID 5005) handled by
 * listener_ChangeCard, which on success opens the auth-code screen. That screen and the add-card
 * flow both return to onActivityResult under request code 101, where result 102 saves the chosen
 * bank and any other result reloads the list.
 */
package com.talderix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.R;
import com.talderix.android.adapter.ChooseBankCardAdapter;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.bean.BankCardInfo;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.SPUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManagerBankCardActivity extends BaseActivity {
	private Context context;
	/**
	 * The adapter is built over this list; listener_Bankcard clears and refills it in place and
	 * then notifies the adapter.
	 */
	private List<BankCardInfo> infos = new ArrayList<BankCardInfo>();
	private ChooseBankCardAdapter adapter;
	private ListView lv_bankcards;
	private ImageButton btn_addnew;
	private String token, userId;
	private View footer;
	/**
	 * Set from the last card whose radio button was checked; read only when a request-101 result
	 * of 102 comes back.
	 */
	private String bankName,bankCode;
	private View divideline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initView because initView inflates the footer through
		// LayoutInflater.from(context).
		context = this;
		setContentView(R.layout.activity_cardmanager);
		initView();
		token = getIntent().getStringExtra("token");
		userId = getIntent().getStringExtra("userId");
		adapter = new ChooseBankCardAdapter(context, infos, new RadioButtonCheckedListener());
		lv_bankcards.setAdapter(adapter);
		btn_addnew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("token", token);
				// Defaults to false, so with no stored flag the user is sent to real-name
				// authentication instead of the bind screen.
				boolean isRealNameAuth=SPUtil.getBoolean(context,"isRealNameAuth",false);
				if(isRealNameAuth) {
					intent.setClass(context,BindBankCardActivity.class);
				} else {
					intent.setClass(context,RealNameAuthenticationActivity.class);
				}
				// 绑定银行卡
				startActivityForResult(intent, 101);			
			}
		});
		requestBankCardInfo();
	}

	private class RadioButtonCheckedListener implements ChooseBankCardAdapter.OnCheckedListener {

		@Override
		public void onRadioButtonChecked(int position) {
			// The dialog is dismissed in listener_ChangeCard; the selected card's bank fields are
			// kept for onActivityResult.
			showProgressDialog(context);
			BankCardInfo bankCardInfo = infos.get(position);
			bankName = bankCardInfo.bankName;
			bankCode = bankCardInfo.bankCode;
			// 切换银行卡
			if (bankCardInfo != null) {
				// Switch request: bindType 1, the card number as bankAccountNo and userId as
				// phoneNo, with bankCode sent empty.
				JSONObject object = new JSONObject();
				object.put("cmdID", "5005");
				object.put("bindType", "1");
				object.put("token", token);
				object.put("bankCode", "");
				object.put("phoneNo", userId);
				object.put("bankAccountNo", bankCardInfo.cardID);
				HttpUtil.sendPostRequest(context, listener_ChangeCard, new RequestErrorListener(context, pd), object.toJSONString());
			}
		}

	}

	/* 请求所有银行卡列表 */
	private void requestBankCardInfo() {
		// pd, shown here, is dismissed by listener_Bankcard and is also handed to
		// RequestErrorListener for the failure path.
		showProgressDialog(context);
		JSONObject object = new JSONObject();
		object.put("cmdID", "5008");
		object.put("token", token);
		HttpUtil.sendPostRequest(context, listener_Bankcard, new RequestErrorListener(context, pd), object.toJSONString());
	}

	private void initView() {
		Button btn_back =(Button)this.findViewById(R.id.btn_back);
		lv_bankcards = (ListView) this.findViewById(R.id.lv_bankcards);
		footer = LayoutInflater.from(context).inflate(R.layout.footer_listview_managercard, null);
		btn_addnew = (ImageButton) footer.findViewById(R.id.btn_addnew);
		divideline=this.findViewById(R.id.divideline);
		// The footer with the add button is attached here, before onCreate calls setAdapter, the
		// order older ListView versions require for footers.
		lv_bankcards.addFooterView(footer);
		btn_back.setText("银行卡管理");
	}

	private Response.Listener<String> listener_Bankcard = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// retcode 0 carries the card array in retmessage and 1 triggers reLoad; any other code
			// only closes the dialog.
			int retcode = JSONObject.parseObject(response).getIntValue("retcode");
			pd.dismiss();
			switch (retcode) {
			case 0:
				JSONArray jsonArray = JSONObject.parseObject(response).getJSONArray("retmessage");
				Iterator<Object> iterator = jsonArray.iterator();
				// Cleared only on success, so an error response leaves the previous list on
				// screen.
				infos.clear();
				while (iterator.hasNext()) {
					JSONObject jsonObject = (JSONObject) iterator.next();
					// cardID,bankName,isBinding,bankCode
					String bankName = jsonObject.getString("bankName");
					// 按 ISO-8859-1 取回原始字节后重新以 UTF-8 解码
					try {
						bankName = new String(bankName.getBytes("ISO-8859-1"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String cardID = jsonObject.getString("cardID");
					int isBinding = jsonObject.getIntValue("isBinding");
					String bankCode = jsonObject.getString("bankCode");
					// A card counts as bound only when isBinding equals 1; any other value,
					// including a missing field read as 0, means unbound.
					infos.add(new BankCardInfo(cardID, bankName, isBinding == 1, bankCode));
				}
				// The divider is made visible once at least one card is listed.
				if(infos.size()>0) {
					divideline.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1:
				reLoad(context);
				break;
			default:

				break;
			}
		}
	};

	private Response.Listener<String> listener_ChangeCard = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			pd.dismiss();
			// 0 opens the auth-code screen, 1 shows the server's message and refreshes the list, 2
			// triggers reLoad and 3 reports the card as already bound; the default branch, though
			// placed before 3 and 1, matches only other codes.
			int retcode = JSONObject.parseObject(response).getIntValue("retcode");
			switch (retcode) {
			case 0:
				Intent intent = new Intent(context, WaitingForAuthcodeActivity.class);
				intent.putExtra("token", token);
				intent.putExtra("userId", userId);
				// type 1 and request code 101 send the outcome back to onActivityResult, the same
				// request code the add-card button uses.
				intent.putExtra("type", 1);
				startActivityForResult(intent, 101);
				break;
			case 2:
				reLoad(context);
				break;
			default:

				break;
			case 3:
				Toast.makeText(context, "银行卡已绑定", Toast.LENGTH_SHORT).show();
				break;
			case 1: {
				String retmessage = JSONObject.parseObject(response).getString("retmessage");
				// 按 ISO-8859-1 取回原始字节后重新以 UTF-8 解码
				try {
					retmessage = new String(retmessage.getBytes("ISO-8859-1"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				requestBankCardInfo();
				Toast.makeText(context, retmessage, Toast.LENGTH_SHORT).show();
			}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			if (resultCode == 102) {
				// Stores bankCode and bankName joined by an underscore, e.g. bankCode ABC and
				// bankName Demo give "ABC_Demo", and records a bound-card count of 1.
				SPUtil.putString(this,"bankName",bankCode+"_"+bankName);
				SPUtil.putInt(context,"bindBankCardCount",1);
			} else {
				// A card added (300, or the real-name screen that went on to bind) or a screen left:
				// nothing here unbinds a card, so the list is only reloaded.
				requestBankCardInfo();
			}
		}
	}

}
