/*
 * Binds account rows for a chooser list. The row count comes from the list, which may be null, and
 * getView fills a recycled or newly inflated row with the account's icon resource, name and
 * formatted balance.
 */
package com.talderix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.utils.MathUtil;

import java.util.List;

/**
 * 选择转出/转入账户的适配器: 图标、账户名和余额. The list is kept by reference, so in-place edits
 * show after notifyDataSetChanged.
 */
public class ChooseAccountAdapter extends BaseAdapter {
	private List<AccountDetailInfo> infos;
	private LayoutInflater inflater;

	public ChooseAccountAdapter(List<AccountDetailInfo> infos, Context context) {
		this.infos = infos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list's contents shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back by the list view is reused, and only a missing one is inflated, which
		// keeps scrolling from inflating per item.
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_chooseaccountl, null);
		}
		// Each bind reads the current element, so in-place edits show on the next redraw.
		AccountDetailInfo info = infos.get(position);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(info.accountIcon);
		((TextView) view.findViewById(R.id.tv_name)).setText(info.accountName);
		((TextView) view.findViewById(R.id.tv_balance)).setText("￥ " + MathUtil.formatDecimal2(info.balance));
		return view;
	}
}
