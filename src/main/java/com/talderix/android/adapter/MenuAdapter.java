/*
 * Feeds the side menu from two parallel arrays, texts and icons, read at the same position. Each
 * row reuses a recycled view or inflates one, then sets that position's icon and text.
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

/**
 * 侧边栏菜单的适配器: 每行一个图标和文字
 */
public class MenuAdapter extends BaseAdapter {
	private String[] texts;
	private int[] icons;
	private LayoutInflater inflater;

	public MenuAdapter(String[] texts, int[] icons, Context context) {
		this.texts = texts;
		this.icons = icons;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows texts alone, so icons needs at least as many entries, or getView fails
		// with an index error on the extra rows.
		return texts == null ? 0 : texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Only inflated when the list view has no recycled row to pass back.
			view = inflater.inflate(R.layout.item_menufragment, null);
		}
		((ImageView) view.findViewById(R.id.iv_menuitem)).setImageResource(icons[position]);
		((TextView) view.findViewById(R.id.tv_menuitem)).setText(texts[position]);
		return view;
	}
}
