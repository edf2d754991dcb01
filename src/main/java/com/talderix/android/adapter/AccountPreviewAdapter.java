/*
 * Binds AccountDetailInfo entries to preview rows showing an icon, a styled name and a balance,
 * reusing inflated rows through a ViewHolder kept in each row's tag.
 */
package com.talderix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.MathUtil;

import java.util.List;

public class AccountPreviewAdapter extends BaseAdapter {
	private List<AccountDetailInfo> accounts;
	private LayoutInflater inflater;

	public AccountPreviewAdapter(Context context, List<AccountDetailInfo> accounts) {
		this.accounts =accounts;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and getItem is not reached
		// through getView.
		return accounts==null?0:accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_preview, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			viewHolder.tv_balance = (TextView)view.findViewById(R.id.tv_balance);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// A null entry is skipped, so a recycled row keeps whatever the previous entry set on it.
		AccountDetailInfo info = accounts.get(position);
		if(info!=null){
			// A value of 0 means no background for this account, so a reused row drops the one it had.
			int bg = AccountInfoUtil.getBackgroundResourceByAccountId(info.accountID);
			if(bg!=0){
				view.setBackgroundResource(bg);
			}else{
				view.setBackground(null);
			}
			String accountName = info.accountName;
			// Everything from the first "(" to the end is drawn at 13dp in gray, so in
			// "Cash(card)" only "(card)" shrinks; accountName must be non-null.
			if(accountName.contains("(")){
			SpannableString ss = new SpannableString(accountName);
			ss.setSpan(new AbsoluteSizeSpan(13, true), accountName.indexOf("("),accountName.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#AFAFAF")), accountName.indexOf("("),accountName.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder.tv_name.setText(ss);
			}else{
				viewHolder.tv_name.setText(accountName);
			}
			viewHolder.iv_icon.setImageResource(info.accountIcon);
			float balance = info.balance;
			String money = "￥ "+MathUtil.formatDecimal2(info.balance);
			// Only the last row gets this rule. When its balance is zero, negative or NaN it shows
			// "暂无统计", while other rows show the formatted amount even when it is zero.
			if( position==accounts.size()-1&&!(balance>0)){
				money = "暂无统计";
			}
			viewHolder.tv_balance.setText(money);
		}
		return view;
	}
	
	static class ViewHolder{
		private ImageView iv_icon;
		private TextView tv_name;
		private TextView tv_balance;
	}
}
