/*
 * Six-cell password box: a horizontal row of bordered TextViews that shows one character per cell,
 * either as the character itself or as a dot. Changes come through setPassword or clearPassword,
 * which store the string, redraw every cell through updateCells and then notify the listener.
 * setPasswordVisibility only redraws. The cells are always rebuilt from the stored password and
 * the visible flag, and nothing else writes to them after the constructor.
 */
package com.talderix.android.customerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六格支付密码输入框,每输入一位显示一个圆点
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	/**
	 * This is both the cell count and the longest password kept; setPassword trims to it and fires
	 * onMaxLength on reaching it.
	 */
	private static final int MAX_LENGTH = 6;

	private TextView[] cells = new TextView[MAX_LENGTH];
	private String password = "";
	/**
	 * Starts false, so typed characters show as dots until visibility is turned on.
	 */
	private boolean visible;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < MAX_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(20);
			cell.setTextColor(Color.BLACK);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(1, Color.GRAY);
			cell.setBackgroundDrawable(border);
			// Width 0 with weight 1 splits the row's width equally among the six cells.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			cells[i] = cell;
		}
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 清空密码,不回调onMaxLength
	 */
	@Override
	public void clearPassword() {
		password = "";
		updateCells();
		if (listener != null) {
			listener.onChanged(password);
		}
	}

	/**
	 * 超过六位的部分被忽略;填满六位时回调onMaxLength
	 */
	@Override
	public void setPassword(String psw) {
		// Trimming happens before the equality test, so setPassword("1234567") stores "123456". If
		// that already equals the current value, the call returns with no callback. A null psw
		// throws NullPointerException here.
		if (psw.length() > MAX_LENGTH) {
			psw = psw.substring(0, MAX_LENGTH);
		}
		// Skipping equal values keeps a repeated call with the same string from firing onChanged
		// or onMaxLength again.
		if (psw.equals(password)) {
			return;
		}
		password = psw;
		updateCells();
		if (listener != null) {
			listener.onChanged(psw);
			// onMaxLength always follows onChanged, and only when the stored value is exactly six
			// characters long.
			if (psw.length() == MAX_LENGTH) {
				listener.onMaxLength(psw);
			}
		}
	}

	@Override
	public String getPassWord() {
		return password;
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		this.visible = visible;
		updateCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!visible);
	}

	private void updateCells() {
		for (int i = 0; i < MAX_LENGTH; i++) {
			String text = "";
			if (i < password.length()) {
				// Cells past the password's length get an empty string, so shortening the password
				// blanks the trailing cells.
				text = visible ? String.valueOf(password.charAt(i)) : "●";
			}
			cells[i].setText(text);
		}
	}

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}
}
