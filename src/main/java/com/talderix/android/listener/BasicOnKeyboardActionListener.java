/*
 * Feeds keys from a KeyboardView into a GridPasswordView. Each key press reads the grid's current
 * password, builds the next string and hands it back through setPassword, which trims it, redraws
 * and notifies. All other keyboard callbacks do nothing.
 */
package com.talderix.android.listener;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import com.talderix.android.customerview.GridPasswordView;

/**
 * 支付密码键盘:数字键(48-57)输入一位,删除键删掉最后一位
 */
public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

	private GridPasswordView gridPasswordView;

	public BasicOnKeyboardActionListener(Activity activity, GridPasswordView gridPasswordView) {
		this.gridPasswordView = gridPasswordView;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		String psw = gridPasswordView.getPassWord();
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			// Delete on an empty password does nothing; otherwise the last character is dropped,
			// so "123" becomes "12".
			if (psw.length() > 0) {
				gridPasswordView.setPassword(psw.substring(0, psw.length() - 1));
			}
		} else if (primaryCode >= '0' && primaryCode <= '9') {
			// Appending to a full six-digit password gives seven characters. setPassword trims
			// them back to the same six and then ignores the call, so extra keys are dropped
			// silently.
			gridPasswordView.setPassword(psw + (char) primaryCode);
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
