/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager.
 */
package com.talderix.android.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardUtil {

	public static void open(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even when the user did not explicitly request it.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public static void close(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the EditText's window token with no flags, so it closes the input
		// method for that whole window, not only for this field.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
