/*
 * Lists the pie-chart legend. Each row shows the item's image resource, the account name looked up
 * by accountID through AccountInfoUtil, and its percent value. Recycled rows are reused, and a
 * null list gives no rows.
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
import com.talderix.android.bean.LegendInPieChartInfo;
import com.talderix.android.utils.AccountInfoUtil;

import java.util.List;

/**
 * 饼图图例: 图例图标、账户名和所占百分比. The list may be null and is kept by reference.
 */
public class PieChartLegendAdapter extends BaseAdapter {
	private List<LegendInPieChartInfo> infos;
	private LayoutInflater inflater;

	public PieChartLegendAdapter(List<LegendInPieChartInfo> infos, Context context) {
		this.infos = infos;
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
		// Ids are just positions and change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_legend_piechart, null);
		}
		// Read fresh on each bind, so edits made through the shared reference appear after a
		// redraw.
		LegendInPieChartInfo info = infos.get(position);
		((ImageView) view.findViewById(R.id.iv_account)).setImageResource(info.accountImage);
		((TextView) view.findViewById(R.id.tv_account_name)).setText(AccountInfoUtil.getAccountNameByAccountId(info.accountID));
		((TextView) view.findViewById(R.id.tv_account_percent)).setText(info.accountPercent);
		return view;
	}
}
