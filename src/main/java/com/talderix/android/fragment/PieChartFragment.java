/*
 * Draws an asset pie chart, a total label and a legend list from a list of account entries and a
 * total amount. newInstance stores both in the arguments and onCreate reads them back.
 * onCreateView finds the chart, label and list, and onViewCreated fills them through initData and
 * a PieChartLegendAdapter. updateData repeats that filling with new data and relies on the views
 * and context set in onCreateView, so it may only be called once the view exists.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.adapter.PieChartLegendAdapter;
import com.talderix.android.bean.LegendInPieChartInfo;
import com.talderix.android.chart.PieGraph;
import com.talderix.android.chart.PieSlice;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class PieChartFragment extends Fragment {
	private Context context;
	private PieChartLegendAdapter adapter;
	private PieGraph mPieGraph;
	private TextView tv_totalAssets;
	private ListView listView;
	private List<LegendInPieChartInfo> infos;
	/**
	 * initData reads this to choose between real and placeholder slices; 0 or below gives the
	 * placeholder.
	 */
	private float totalAmount;
	/**
	 * Reused across calls, so initData clears it before adding slices; otherwise each update would
	 * add to the old ones.
	 */
	ArrayList<PieSlice> slices = new ArrayList<PieSlice>();

	public static PieChartFragment newInstance(ArrayList<LegendInPieChartInfo> list,
			float totalAmount) {
		PieChartFragment mFragment = new PieChartFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("list", list);
		bundle.putFloat("totalAmount", totalAmount);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			infos = bundle.getParcelableArrayList("list");
			totalAmount = bundle.getFloat("totalAmount", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is set here rather than in onCreate; initData and the legend adapter use it only
		// after this point.
		context = getActivity();
		View view = inflater.inflate(R.layout.piechart, null);
		mPieGraph = (PieGraph) view.findViewById(R.id.piechart);
		tv_totalAssets = (TextView) view.findViewById(R.id.tv_totalassets);
		listView = (ListView) view.findViewById(R.id.lv_legend_piechart);
		return view;
	}

	private void initData(List<LegendInPieChartInfo> infos) {
		slices.clear();
		// 总额为0，或者没有数据时显示占位饼图
		if (totalAmount <= 0 || ListUtil.isEmpty(infos)) {
			// Fixed weights 42, 26, 26, 10 and 6 in gray shades; the first slice takes 42 of their
			// 110 total.
			slices.add(new PieSlice(Color.parseColor("#F2F2F1"), 42));
			slices.add(new PieSlice(Color.parseColor("#EAE8E8"), 26));
			slices.add(new PieSlice(Color.parseColor("#D6D6D6"), 26));
			slices.add(new PieSlice(Color.parseColor("#E4E3E3"), 10));
			slices.add(new PieSlice(Color.parseColor("#EAE9E9"), 6));
		} else {
			for (LegendInPieChartInfo info : infos) {
				// Null entries are skipped. Each slice takes its color from the account id, as a
				// resource id resolved through the resources, and its size from accountBalance.
				if (info != null) {
					String accountID = info.accountID;
					int color = AccountInfoUtil.getSliceColorByAccountID(accountID);
					slices.add(new PieSlice(context.getResources().getColor(color),
							info.accountBalance));
				}
			}
		}
		mPieGraph.setSlices(slices);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化Slices
		initData(infos);
		// 初始化totalAssets
		tv_totalAssets.setText("￥ " + MathUtil.formatDecimal2(totalAmount));
		// 初始化Adapter
		adapter = new PieChartLegendAdapter(infos, context);
		listView.setAdapter(adapter);
	}

	// 更新数据(饼图、listview数据等)
	public void updateData(List<LegendInPieChartInfo> newinfos, float totalAmount) {
		// The new total is stored first because initData reads the field, not this argument, to
		// choose placeholder or real slices.
		this.totalAmount = totalAmount;
		// 设置总额
		tv_totalAssets.setText("￥ " + MathUtil.formatDecimal2(totalAmount));
		// 设置饼图
		initData(newinfos);
		// 设置listView: the legend takes the same list as the pie
		adapter = new PieChartLegendAdapter(newinfos, context);
		listView.setAdapter(adapter);
	}

	/* 
	 * 统计时长
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PieChartFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PieChartFragment");
	}
}
