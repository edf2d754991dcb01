/*
 * Shows a transfer summary, with the amount and the source and destination account names taken
 * from the launching intent, and collects a payment password on the custom keyboard. Once the grid
 * view is full, the password goes back to the caller with result code 200 under the extra "psw"
 * and the screen closes. The close button finishes without setting a result, so in that case the
 * caller receives the default cancelled result.
 */
package com.talderix.android.activity;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.base.BaseActivity;
import com.talderix.android.customerview.CustomKeyboardView;
import com.talderix.android.customerview.GridPasswordView;
import com.talderix.android.listener.BasicOnKeyboardActionListener;

/**
 * 输入支付密码界面
 */
public class InputPaymentPswActivity extends BaseActivity {
	
	private ImageButton btn_close;
	private Keyboard mKeyboard;
	private CustomKeyboardView mKeyboardView;
	private GridPasswordView mGridPasswordView;
	private TextView tv_fromAccount,tv_toAccount,tv_money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputpatmentpsw);
		String money = getIntent().getStringExtra("money");
		String fromAccountName = getIntent().getStringExtra("fromAccountName");
		String toAccountName = getIntent().getStringExtra("toAccountName");
        mKeyboard = new Keyboard(this, R.xml.keyboard);
        mKeyboardView = (CustomKeyboardView) findViewById(R.id.keyboard_view);
        mGridPasswordView = (GridPasswordView) findViewById(R.id.gridpassword_view);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        tv_fromAccount = (TextView) findViewById(R.id.tv_fromaccount);
        tv_toAccount = (TextView) findViewById(R.id.tv_toaccount);
        tv_money = (TextView) findViewById(R.id.tv_money);
        mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setPreviewEnabled(false);
		// Key presses reach the grid view through this listener; onMaxLength fires once every cell
		// is filled.
		mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this,mGridPasswordView));
		mGridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onMaxLength(String psw) {
				// 将psw传回调用页面
				Intent intent = new Intent();
				intent.putExtra("psw", psw);
				// A caller should read psw only when the result code is 200; closing with the
				// button returns no psw extra.
				setResult(200, intent);
				finish();
			}
			
			@Override
			public void onChanged(String psw) {
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_money.setText("\uffe5 "+money);
		tv_fromAccount.setText(fromAccountName);
		tv_toAccount.setText(toAccountName);
	}

}
