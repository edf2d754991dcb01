/*
 * Turns a tap on the account-settings list into navigation. The row position picks the target
 * activity, and flags read through SPUtil decide whether the real-name and payment-password rows
 * lead anywhere. Every launched intent carries the userId and token given to the constructor.
 */
package com.talderix.android.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talderix.android.activity.CreatePaymentPasswordActivity;
import com.talderix.android.activity.ManagerBankCardActivity;
import com.talderix.android.activity.RealNameAuthenticationActivity;
import com.talderix.android.activity.UpdateLoadPasswordActivity;
import com.talderix.android.activity.UpdatePaymentPasswordActivity;
import com.talderix.android.utils.SPUtil;

/**
 * 账号设置的条目点击监听对象
 */
public class AccountSettingOnItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private String userId;
	private String token;

	public AccountSettingOnItemClickListener(Context context, String userId, String token) {
		this.context = context;
		this.userId = userId;
		this.token = token;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read once up front because both row 3 and row 4 branch on it.
		boolean hasPaymentPassword = SPUtil.getBoolean(context, "hasPaymentPassword", false);
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.putExtra("token", token);

		switch (position) {

		case 0:// 实名认证
			// Row 0 opens the authentication page only while the stored flag is false; once the
			// user is authenticated, the tap returns without starting anything.
			boolean isRealNameAuth = SPUtil.getBoolean(context, "isRealNameAuth", false);
			if (!isRealNameAuth) {
				intent.setClass(context, RealNameAuthenticationActivity.class);
			} else {
				return;
			}
			break;

		case 1:// 修改登录密码
			intent.setClass(context, UpdateLoadPasswordActivity.class);
			break;

		case 2:// 我的银行卡
			intent.setClass(context, ManagerBankCardActivity.class);
			break;

		case 3:// 创建支付密码
			// Returning here, rather than breaking, is what skips startActivity when a payment
			// password already exists.
			if (!hasPaymentPassword) {
				intent.setClass(context, CreatePaymentPasswordActivity.class);
			} else {
				return;
			}
			break;
		case 4: // 重置支付密码
			// Row 4 never dead-ends: without a stored password it sends the user to the create
			// page instead of the update page.
			if (hasPaymentPassword) {
				intent.setClass(context, UpdatePaymentPasswordActivity.class);
			} else {
				intent.setClass(context, CreatePaymentPasswordActivity.class);
			}
			break;
		default:
			break;
		}
		context.startActivity(intent);
	}
}
