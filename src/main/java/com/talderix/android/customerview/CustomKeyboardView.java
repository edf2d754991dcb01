/*
 * Keyboard view for the payment-password pad; it only passes its context and attributes on to
 * KeyboardView.
 */
package com.talderix.android.customerview;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 支付密码键盘
 */
public class CustomKeyboardView extends KeyboardView {

	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
