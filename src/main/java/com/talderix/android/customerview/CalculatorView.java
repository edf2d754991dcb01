/*
 * A dialog calculator for editing an account amount: it shows the account icon and name, starts
 * the display at the given balance, and lets the user add and subtract decimal numbers before
 * confirming. newInstance packs icon, name and balance into the arguments, onCreate reads them
 * back, and onCreateView inflates the layout and wires every key to one shared click listener.
 * Each key press updates two parallel strings: showStr, the text displayed, and recordStr, the
 * same expression with a '/' before each sign so it can be split and summed. Confirming or closing
 * dismisses the dialog and passes the displayed text to the registered OnDialogDismissListener.
 */
package com.talderix.android.customerview;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.MathUtil;

import java.util.List;

/**
 * 计算器
 */
public class CalculatorView extends DialogFragment {

	private Button btn_0;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	private Button btn_8;
	private Button btn_9;
	private Button btn_plus;
	private Button btn_reduce;
	private Button btn_point;
	private ImageButton btn_delete;
	private Button btn_sure;

	// 账户图标
	private ImageView iv_icon;

	// 账户名称
	private TextView tv_accountName;

	// 输入框
	private EditText et_show;

	private int[] ids = new int[] {};
	private List<View> views = null;
	private ImageView ib_close;
	private String number = "";
	private float lastResult;
	/**
	 * True until the first key press that leaves text on screen; while set, the first digit
	 * replaces the pre-filled balance instead of appending to it.
	 */
	private boolean isFirst = true;
	/**
	 * True right after + or - was pressed; it blocks a decimal point and makes isWrongFormat skip
	 * its two-decimal limit.
	 */
	private boolean isEndWithOperation = false;
	private boolean isPlus = true;
	private String showStr;
	/**
	 * Operands of the current expression, each preceded by '/' and its sign, e.g. the display
	 * "12+3-4" is recorded as "12/+3/-4".
	 */
	private String recordStr = "";
	/**
	 * Whether the number currently being typed already has a decimal point; reset by each operator
	 * and by =.
	 */
	private boolean hasPoint = false;
	/**
	 * True at start and after =; the next digit then starts a fresh entry, while an operator
	 * continues from the displayed result.
	 */
	private boolean hasFinishOperation = true;
	private View view;
	private int accountIcon;
	private String accountName;
	private String balance;
	private String originalStr;
	/**
	 * Called on confirm and on close without a null check, so it has to be set before the dialog
	 * takes key presses.
	 */
	private OnDialogDismissListener listener;

	public void setDialogDismissListener(OnDialogDismissListener listener) {
		this.listener = listener;
	}

	/**
	 * The argument keys here must match the ones read in onCreate; arguments survive fragment
	 * re-creation, unlike constructor parameters.
	 */
	public static CalculatorView newInstance(int accountIcon,
			String accountName, String balance) {
		CalculatorView calculatorView = new CalculatorView();

		Bundle bundle = new Bundle();

		bundle.putInt("accountIcon", accountIcon);

		bundle.putString("accountName", accountName);

		bundle.putString("balance", balance);

		calculatorView.setArguments(bundle);

		return calculatorView;
	}

	public interface OnDialogDismissListener {
		void onDialogDismiss(String value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bundle is null when the fragment was not created through newInstance; the fields
		// then keep their defaults (0 and null).
		Bundle bundle = getArguments();

		if (bundle != null) {

			accountIcon = bundle.getInt("accountIcon");

			accountName = bundle.getString("accountName");

			balance = bundle.getString("balance");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The no-title feature has to be requested before the dialog's content is set, so it is
		// done here before the layout is inflated.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setBackgroundDrawableResource(
				R.drawable.bg_money_select);

		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.copyofcalculator, null);

		initView();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The fixed window size comes from dimension resources and is set here, once the dialog is
		// showing, so that it overrides the window's default layout.
		int width = getActivity().getResources().getDimensionPixelOffset(
				R.dimen.width_calculator);

		int height = (int) getActivity().getResources().getDimension(
				R.dimen.height_calculator);

		getDialog().getWindow().setLayout(width, height);
	}

	private void initView() {

		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

		tv_accountName = (TextView) view.findViewById(R.id.tv_accountName);

		et_show = (EditText) view.findViewById(R.id.et_show);

		ib_close = (ImageView) view.findViewById(R.id.ib_close);

		btn_0 = (Button) view.findViewById(R.id.btn_0);

		btn_1 = (Button) view.findViewById(R.id.btn_1);

		btn_2 = (Button) view.findViewById(R.id.btn_2);

		btn_3 = (Button) view.findViewById(R.id.btn_3);

		btn_4 = (Button) view.findViewById(R.id.btn_4);

		btn_5 = (Button) view.findViewById(R.id.btn_5);

		btn_6 = (Button) view.findViewById(R.id.btn_6);

		btn_7 = (Button) view.findViewById(R.id.btn_7);

		btn_8 = (Button) view.findViewById(R.id.btn_8);

		btn_9 = (Button) view.findViewById(R.id.btn_9);

		btn_plus = (Button) view.findViewById(R.id.btn_plus);

		btn_reduce = (Button) view.findViewById(R.id.btn_reduce);

		btn_point = (Button) view.findViewById(R.id.btn_point);

		btn_delete = (ImageButton) view.findViewById(R.id.btn_delete);

		btn_sure = (Button) view.findViewById(R.id.btn_sure);

		// One listener instance serves every key; onClick dispatches on the view id.
		MyOnClickListener listener = new MyOnClickListener();

		btn_0.setOnClickListener(listener);

		btn_1.setOnClickListener(listener);

		btn_2.setOnClickListener(listener);

		btn_3.setOnClickListener(listener);

		btn_4.setOnClickListener(listener);

		btn_5.setOnClickListener(listener);

		btn_6.setOnClickListener(listener);

		btn_7.setOnClickListener(listener);

		btn_8.setOnClickListener(listener);

		btn_9.setOnClickListener(listener);

		btn_plus.setOnClickListener(listener);

		btn_reduce.setOnClickListener(listener);

		btn_point.setOnClickListener(listener);

		btn_delete.setOnClickListener(listener);

		btn_sure.setOnClickListener(listener);

		ib_close.setOnClickListener(listener);

		iv_icon.setImageResource(accountIcon);

		tv_accountName.setText(accountName);

		originalStr = balance;

		et_show.setText(balance);
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			LogUtil.d("test", "onClick");
			// Each press re-reads the display, so the state is rebuilt from what is shown plus the
			// flags.
			showStr = et_show.getText().toString().trim();
			// At start or after =, the displayed value becomes the first operand; after the result
			// "15", pressing +, 2 and = records "15/+2" and shows 17.
			if (isFirst || hasFinishOperation) {
				recordStr = showStr;
			}
			// A lone 0 is cleared before any key except point and =, so typing 5 over it gives "5"
			// rather than "05", while the point key still gives "0.".
			if ("0".equals(showStr) && id != R.id.btn_point
					&& id != R.id.btn_sure) {
				showStr = "";
				recordStr = "";
			}
			switch (id) {
			case R.id.btn_0:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				// A rejected digit returns before the display refresh at the end, leaving the
				// screen and the flags unchanged.
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "0";
				recordStr += "0";
				break;
			case R.id.btn_1:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "1";
				recordStr += "1";
				break;
			case R.id.btn_2:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "2";
				recordStr += "2";
				break;
			case R.id.btn_3:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "3";
				recordStr += "3";
				break;
			case R.id.btn_4:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}

				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "4";
				recordStr += "4";
				break;
			case R.id.btn_5:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "5";
				recordStr += "5";
				break;
			case R.id.btn_6:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "6";
				recordStr += "6";
				break;
			case R.id.btn_7:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "7";
				recordStr += "7";
				break;
			case R.id.btn_8:

				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "8";
				recordStr += "8";
				break;
			case R.id.btn_9:
				if (isFirst || hasFinishOperation) {
					showStr = "";
					recordStr = "";
				}
				if (isWrongFormat(showStr)) {
					return;
				}
				hasFinishOperation = false;
				isEndWithOperation = false;
				showStr += "9";
				recordStr += "9";
				break;
			case R.id.btn_plus:

				// recordStr gets '/' plus the sign so calculateResult can split the operands; the
				// refresh at the end then disables + and - until a digit follows, which keeps two
				// signs from landing together.
				isEndWithOperation = true;
				hasFinishOperation = false;
				hasPoint = false;
				showStr += "+";
				recordStr += "/+";
				break;
			case R.id.btn_reduce:

				isEndWithOperation = true;
				hasFinishOperation = false;
				hasPoint = false;
				showStr += "-";
				recordStr += "/-";
				break;
			case R.id.btn_point:

				// A point is refused after =, when the current number already has one, or straight
				// after an operator.
				if (hasFinishOperation || hasPoint || isEndWithOperation) {
					break;
				}
				number += ".";
				showStr += ".";
				recordStr += ".";
				hasPoint = true;
				break;

			case R.id.btn_delete:
				// Deleting the last remaining character clears both strings, which the refresh
				// turns into an empty display.
				if (showStr.length() <= 1) {
					showStr = "";
					recordStr = "";
					break;
				}
				showStr = showStr.substring(0, showStr.length() - 1);
				// Recomputed from the number after the last operator, so only its own point blocks
				// another.
				hasPoint = showStr.substring(Math.max(showStr.lastIndexOf('+'), showStr.lastIndexOf('-')) + 1).contains(".");
				// An operator takes two characters in recordStr ('/' and the sign), so it is
				// removed as a pair to stay aligned with the one-character removal from showStr.
				if (isEndWithOperator(recordStr)) {
					recordStr = recordStr.substring(0,
							recordStr.length() - 2);
					break;
				}
				recordStr = recordStr.substring(0,
						recordStr.length() - 1);
				break;
			case R.id.btn_sure:
				// With no '/' in recordStr no operation is pending, so = acts as confirm: a
				// negative value keeps the dialog open, and any other value is handed to the
				// listener.
				if (hasFinishOperation || !recordStr.contains("/")) {
					if(showStr.startsWith("-")){
						return;
					}
					dismiss();
					listener.onDialogDismiss(showStr);
				}
				// Sums the recorded operands, e.g. "12/+3/-4" gives 11, and marks the operation
				// finished so that the next digit starts over.
				showStr = calculateResult(recordStr);
				recordStr = "";
				hasFinishOperation = true;
				hasPoint = false;
				break;
			case R.id.ib_close:
				// Closing also reports the current display text, not the balance the dialog opened
				// with.
				dismiss();

				listener.onDialogDismiss(showStr);

				break;
			default:
				break;
			}
			// For an empty display only the text is cleared, so isFirst and the key states stay as
			// they were.
			if (TextUtils.isEmpty(showStr)) {
				et_show.setText("");
			} else {
				// The +, - and = keys are clickable only when the display ends in a digit, so an
				// expression can neither be evaluated nor extended while it ends in a point or a
				// sign.
				char c = showStr.charAt(showStr.length() - 1);
				if (TextUtils.isDigitsOnly("0" + c)) {
					btn_plus.setClickable(true);
					btn_reduce.setClickable(true);
					btn_sure.setText("=");
					btn_sure.setClickable(true);
				} else {
					btn_plus.setClickable(false);
					btn_reduce.setClickable(false);
					btn_sure.setText("=");
					btn_sure.setClickable(false);
				}
				// The = key is labelled 确认 (confirm) when the display holds no + or -, and =
				// otherwise.
				if (hasOperator(showStr)) {
					btn_sure.setText("=");
				} else {
					btn_sure.setText("确认");
				}
				et_show.setText(showStr);
				isFirst = false;
				// Moves the cursor to the end so the EditText shows the newest character.
				et_show.setSelection(showStr.length());
			}
		}
	}

	/**
	 * Limits the first number to two decimal places: with a point present and no operator typed, a
	 * digit is refused once two digits follow the last point. For "3.14", lastIndexOf('.') is 1
	 * and end is 3, so 3 − 1 = 2 > 1 and a third decimal is rejected; "3.1" gives 1 and passes.
	 * Once an operator has been typed, no limit applies.
	 */
	private boolean isWrongFormat(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
		if(str.contains(".") && !(isEndWithOperation || hasOperator(str))){
			int start = str.lastIndexOf(".");
			int end = str.length() - 1;
			if(end - start > 1){
				return true;
			}else{
				return false;
			}
		}else{
			return  false;
		}
	}

	/**
	 * Splits on '/' and adds each part with Float.parseFloat, which accepts a leading '+' or '-';
	 * the empty piece before a leading '/' is skipped. The float sum is formatted by
	 * MathUtil.formatDecimal2, and empty input gives an empty string.
	 */
	private String calculateResult(String recordStr) {

		if (TextUtils.isEmpty(recordStr)) {
			return "";
		}
		LogUtil.d("test", recordStr);
		float f = 0;
		String[] arr = recordStr.split("/");
		for (int i = 0; i < arr.length; i++) {
			String str = arr[i];
			if (!TextUtils.isEmpty(str)) {
				f = f + Float.parseFloat(str);
			}
		}
		
		return MathUtil.formatDecimal2(f);
	}

	/**
	 * True for any '+' or '-' in the text, including the leading minus of a negative result.
	 */
	private boolean hasOperator(String showStr) {
		if(TextUtils.isEmpty(showStr)){
			return false;
		}
		if(showStr.contains("+") || showStr.contains("-")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Used on recordStr, where a trailing sign means an operator was the last key pressed.
	 */
	private boolean isEndWithOperator(String str){
		if(TextUtils.isEmpty(str)){
			return false;
		}
		if(str.endsWith("+") || str.endsWith("-")){
			return true;
		}else{
			return false;
		}
	}
	
}
