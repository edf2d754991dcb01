/*
 * Handles the confirm tap on the transfer-in screen by checking prerequisites in a fixed order: a
 * bound bank card first, then a payment password, and only then the transfer itself. The transfer
 * is either posted directly through HttpUtil with the held JSON and listeners, or deferred to a
 * password-entry screen whose result returns to the owning activity.
 */
package com.talderix.android.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.talderix.android.activity.BindBankCardActivity;
import com.talderix.android.activity.CreatePaymentPasswordActivity;
import com.talderix.android.activity.InputPaymentPswActivity;
import com.talderix.android.activity.RealNameAuthenticationActivity;
import com.talderix.android.utils.HttpUtil;

/**
 * 转入页面的确定按钮监听
 */
public class OnConfirmInTransferListener implements View.OnClickListener {

	/**
	 * The same object is kept as a Context for plain startActivity and as an Activity because
	 * startActivityForResult needs one.
	 */
	public OnConfirmInTransferListener(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	private Activity activity;
	private Context context;
	private String jsonStr;
	private Response.Listener<String> listener;
	private Response.ErrorListener errorListener;
	private int count;
	private boolean hasBankCard;
	private boolean isRealNameAuth;
	private String dstAccountName;
	private boolean payWithoutPassword;
	private boolean isSmallLimit;
	private String money;
	private boolean hasPaymentPassword;
	private String resAccountName;

	@Override
	public void onClick(View v) {
		// This branch runs only when there is no bank card (count zero). Real-name
		// authentication must exist before the bind-card page is offered.
		if (!hasBankCard && count == 0) {// 没有绑定银行卡
			Intent intent = new Intent();
			if (isRealNameAuth) {// 已经实名认证
				intent.setClass(context, BindBankCardActivity.class);
			} else {
				intent.setClass(context, RealNameAuthenticationActivity.class);
			}
			context.startActivity(intent);

		} else if (!hasPaymentPassword) { // 跳转到创建支付密码页面
			Intent intent = new Intent(context, CreatePaymentPasswordActivity.class);
			context.startActivity(intent);

		} else {
			// Both conditions must hold to skip the password: password-free mode is on and the
			// amount is flagged as small. Otherwise the owning activity must handle request code
			// 100 in onActivityResult to finish the transfer.
			if (payWithoutPassword && isSmallLimit) { // 免密支付的时候
				// 转账
				HttpUtil.sendPostRequest(context, listener, errorListener, jsonStr);
			} else {
				// 跳转到输入支付密码界面,确定支付密码以后进行转账,结果回来跳转到转账的结果页面
				activity.startActivityForResult(new Intent(context, InputPaymentPswActivity.class), 100);
			}
		}
	}

}
