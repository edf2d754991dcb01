/*
 * Backs an expandable list whose children may be filled in later. groups gives each group title by
 * index, and children maps a group index to its IdAndNameInfo list, whose name field is shown on
 * the child row. Group and child rows each reuse a recycled view or inflate their own layout.
 */
package com.talderix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.bean.IdAndNameInfo;

import java.util.List;
import java.util.Map;

/**
 * 省、市、缴费单位三级选择: group g shows groups[g], its children are children.get(g). The array and
 * the map are kept by reference; the caller edits them and calls notifyDataSetChanged.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private String[] groups;
	private Map<Integer, List<IdAndNameInfo>> children;
	private LayoutInflater inflater;

	public MyExpandableListAdapter(String[] groups, Map<Integer, List<IdAndNameInfo>> children, Context context) {
		this.groups = groups;
		this.children = children;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// groups must not be null, since unlike the child lists it has no empty fallback.
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose list is not loaded yet has no children.
		List<IdAndNameInfo> list = children.get(groupPosition);
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the same map entry as getChildrenCount, so it needs that group's list to be
		// present.
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so the first child of each group shares id 0;
		// hasStableIds reports false accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.group_expandablelv, null);
		}
		((TextView) view.findViewById(R.id.tv_parent)).setText(groups[groupPosition]);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.child_expandablelv, null);
		}
		// The same lookup as getChild; the row shows only the name, never the id.
		IdAndNameInfo info = children.get(groupPosition).get(childPosition);
		((TextView) view.findViewById(R.id.tv_child)).setText(info.name);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row accepts taps, so a child click listener on the list fires for all of
		// them.
		return true;
	}
}
