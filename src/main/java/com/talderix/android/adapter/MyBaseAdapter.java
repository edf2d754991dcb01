/*
 * Feeds a ListView a single row that holds a ChildViewPager filled with the given fragments, sized
 * to the display height minus the MainActivity's button height. getView inflates a fresh row on
 * each call and stores the pager in cvp, which getItem(0) returns. Before the first getView call,
 * getItem(0) returns null.
 */
package com.talderix.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.activity.MainActivity;
import com.talderix.android.customerview.ChildViewPager;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.LogUtil;

import java.util.List;

/**
 * 主界面的ListView的要填充的Adapter
 *
 */
public class MyBaseAdapter extends BaseAdapter {
	private List<TextView> list2;
	private List<String> list;
	private Context context;
	private int layoutId;
	private List<Fragment> fragments;
	private FragmentManager fm;
	private ChildViewPager cvp;

	public MyBaseAdapter(List<String> list,List<Fragment> fragments,Context context,int layoutId,FragmentManager fm) {
		this.list = list;
		this.fragments = fragments;
		this.context = context;
		this.layoutId = layoutId;
		this.fm = fm;
	}

	@Override
	public int getCount() {
		//为了带动ViewPager随着listView一起滑动，方法的返回值只能写1
		return 1;
	}

	@Override
	public Object getItem(int position) {
		Log.d("test", "getItem方法被调用");
		return position == 0 ? cvp:list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View item=null;
		Log.d("test", "getview方法被调用");
			if (position == 0) {
				
			item = View.inflate(context, layoutId, null);
				cvp = (ChildViewPager) item.findViewById(R.id.vp_child);
				TextView tv_totalassets = (TextView)item.findViewById(R.id.tv_totalassets);
				//设置Item项的高度
					int buttonHeight = ((MainActivity)context).getButtonHeight();
					LogUtil.d("test", "标题栏的高度:"+buttonHeight);
				// The row height is display height minus button height, so 1920 and 150 give 1770.
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getDisplayHeight(context)-buttonHeight));
				// Fragment和ViewPager关联;
				

				cvp.setAdapter(new MyFragmentAdapter(fm, fragments));
				// Keeps up to three pages on each side of the current one alive, so their
				// fragments are not torn down while the user swipes between them.
				cvp.setOffscreenPageLimit(3);
			}
		//未复用convertView
			return item;
	}

}
