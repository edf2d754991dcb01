/*
 * Lists bank cards as rows with a radio button, using each BankCardInfo's isBinding flag as the
 * selection state. getView styles the bank name, attaches an icon looked up by bank code and
 * mirrors isBinding onto the radio button. A click on an unselected card rewrites isBinding across
 * the whole list so only that card is set, redraws, then reports the position through
 * OnCheckedListener.
 */
package com.talderix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.bean.BankCardInfo;
import com.talderix.android.constants.Constants;

import java.util.Arrays;
import java.util.List;

/**
 * 选择银行卡的适配器
 * 
 */
public class ChooseBankCardAdapter extends BaseAdapter {

	private Context context;
	private List<BankCardInfo> infos;
	private LayoutInflater inflater;
	/**
	 * Called on every selection change without a null check, so it must not be null.
	 */
	private OnCheckedListener listener;

	public ChooseBankCardAdapter(Context context, List<BankCardInfo> infos, OnCheckedListener listener) {

		this.context = context;
		this.infos = infos;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_choosebank, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_bankname);
			holder.rb = (RadioButton) view.findViewById(R.id.rb);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		BankCardInfo bankCardInfo = infos.get(position);
		if (bankCardInfo != null) {
			// 获取银行卡的名字,将(储蓄卡/信用卡)改为灰色小号文字
			String bankName = bankCardInfo.bankName;
			CharSequence wrapperName = wrapperBankName(bankName);
			holder.tv_name.setText(wrapperName);
			//TextView左侧需要根据银行卡的不同加载不同的小图标
			setTextViewDrawable(bankCardInfo.bankCode , holder.tv_name);
			// For non-null entries the radio state is set on every bind, so a recycled row does
			// not keep the previous card's check mark.
			holder.rb.setChecked(bankCardInfo.isBinding);
		}
		// A new listener is attached on every bind, outside the null check, so a recycled row
		// reports its current position rather than the one it was created for.
		holder.rb.setOnClickListener(new MyOnClickListener(position));
		return view;
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 只能存在一个支付工具被选中的状态
			BankCardInfo bankCardInfo = infos.get(position);
			// 如果radiobutton没有被选中,就需要进入迭代更新其他Radiobutton的被选中状态
			if (!bankCardInfo.isBinding) {
				// Reached only for an unselected card, so clicking the checked card fires no
				// callback; with three cards and card 0 selected, clicking card 2 leaves the flags
				// false, false, true.
				int length = infos.size();
				for (int i = 0; i < length; i++) {
					BankCardInfo tempinfo = infos.get(i);
					if (position == i) {
						tempinfo.isBinding = true;
						continue;
					}
					tempinfo.isBinding = false;
				}
				// The list is redrawn before the callback, so the radio buttons already show the
				// new selection when the listener runs.
				ChooseBankCardAdapter.this.notifyDataSetChanged();
				//回调
				listener.onRadioButtonChecked(position);
			}
		}
	}

	/**
	 * 将银行卡和(储蓄卡/信用卡)区分开,括号里的内容设置为13号字体的灰色文字
	 */
	private CharSequence wrapperBankName(String bankName) {

		// Without "(" the plain string is returned unchanged; otherwise the span runs from the
		// first "(" to the end, so "Bank(储蓄卡)" gets "(储蓄卡)" in small gray text.
		CharSequence text = bankName;
		if (bankName.contains("(")) {
			// 添加小号的(储蓄卡/信用卡)
			SpannableString ss = new SpannableString(bankName);
			ss.setSpan(new AbsoluteSizeSpan(13, true), bankName.indexOf("("), bankName.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// 添加灰色
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#CCCCCC")), // ForegroundColorSpan
																				// 为文字前景色，BackgroundColorSpan为文字背景色
					bankName.indexOf("("), bankName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			text = ss;
		}
		return text;
	}

	static class ViewHolder {
		private TextView tv_name;
		private RadioButton rb;
	}

	/**
	 * 设置TextView左侧的银行图标
	 * @param bankCode 银行代码,根据不同的银行使用不同的图标
	 */
	private void setTextViewDrawable(String bankCode, TextView tv) {

		// BANK_ICONS must be in the same order as BANK_CODES. bankCode must appear in BANK_CODES,
		// because an index of -1 throws here.
		List<String> bankCodes = Arrays.asList(Constants.BANK_CODES);
		// 拿到银行代码后,去匹配查出银行数组中的索引,然后从icons的相应位置上取图片id,再通过相应的Context查到相应的drawable
		int index = bankCodes.indexOf(bankCode);
		int cardResId = Constants.BANK_ICONS[index];
		Drawable drawable = context.getResources().getDrawable(cardResId);
		// setCompoundDrawables uses the drawable's bounds as given, and default bounds are empty,
		// so they are set to its minimum size first or the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}
	
	/**
	 * The index is the position of the newly selected card in the adapter's list.
	 */
	public  interface OnCheckedListener{
		//父类在这个方法中处理radiobutton被点击后的逻辑
		 void onRadioButtonChecked(int index);
	}
}
