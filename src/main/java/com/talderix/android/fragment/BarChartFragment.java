/*
 * Draws a bar chart from month and amount entries passed in the arguments, inside a layout chosen
 * by the caller. That layout must contain a BarGraph with id R.id.barchart. onCreate reads the
 * entries and layout id, onCreateView inflates the layout and finds the graph, and onViewCreated
 * converts the entries to Bar objects and shows them. updateData repeats the conversion later with
 * new entries.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderix.android.R;
import com.talderix.android.bean.BarChartDataInfo;
import com.talderix.android.chart.Bar;
import com.talderix.android.chart.BarGraph;
import com.talderix.android.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示柱状图的Fragment
 */
public class BarChartFragment extends Fragment {

	private Context context;
	private BarGraph mBarGraph;
	private List<BarChartDataInfo> infos;
	private int layoutId;
	/**
	 * Reused across calls. It is cleared only when the new input is non-empty, so a null or empty
	 * list leaves the previous bars in place.
	 */
	private ArrayList<Bar> points = new ArrayList<Bar>(); 
	
	
	public static BarChartFragment newInstance(ArrayList<BarChartDataInfo> infos,int layoutId) {
		BarChartFragment mFragment=new BarChartFragment();
		Bundle bundle=new Bundle();
		bundle.putParcelableArrayList("infos",infos);
		bundle.putInt("layoutId", layoutId);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle bundle=getArguments();
		if (bundle!=null) {
			infos = bundle.getParcelableArrayList("infos");
			layoutId=bundle.getInt("layoutId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(layoutId, null);
		mBarGraph = (BarGraph) view.findViewById(R.id.barchart);		
		return view;
	}
	
	private void initData(List<BarChartDataInfo> infos) {
		if (!ListUtil.isEmpty(infos)) {
			points.clear();
			for (BarChartDataInfo barChartDataInfo : infos) {
				Bar mBar = new Bar();
				// Every bar gets the same color, and only the name and value come from each entry.
				mBar.setColor(context.getResources().getColor(R.color.text_blue));
				mBar.setName(barChartDataInfo.month);
				mBar.setValue(barChartDataInfo.amount);
				points.add(mBar);
			}
		}
	}

	@SuppressLint("NewApi") @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData(infos);
		mBarGraph.setShowBarText(true);
		mBarGraph.setBars(points);
		mBarGraph.setUnit("");
	}
	
	/**
	 * Requires onCreateView to have run first, since mBarGraph is assigned there.
	 */
	public void updateData(List<BarChartDataInfo> infos) {
		initData(infos);
		mBarGraph.setBars(points);
	}
}
