/*
 * Draws one titled line chart from a list of dated amounts passed in the arguments. newInstance
 * packs the list, title, color flag and percent flag; onCreate unpacks them, onCreateView finds
 * the title and the LineGraph, and onViewCreated sets the line and shader colors before initData
 * turns each entry into a point with date and weekday labels. updateData repeats that conversion
 * on a new list and asks the graph to redraw.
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
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.bean.LineChartDataInfo;
import com.talderix.android.chart.LineGraph;
import com.talderix.android.chart.LinePoint;
import com.talderix.android.constants.Constants;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class LineChartFragment extends Fragment {

	private List<LineChartDataInfo> data;
	private LineGraph mLineGraph;
	private List<String> dates = new ArrayList<>();
	private List<String> weeks = new ArrayList<>();
	private List<LinePoint> points = new ArrayList<>();
	/**
	 * Stays transparent until onViewCreated reads the color resource chosen by colorType.
	 */
	private int colorType, lineColor = Color.TRANSPARENT;
	private Context context;
	private String[] colorStrArr;
	private TextView tv_title;
	private String title;
	private boolean isPercent;
	/**
	 * Three gradient stops, filled in onViewCreated from the constant color and position arrays.
	 */
	int[] shaderColors = new int[3];
	float[] shaderPositions = new float[3];
	/**
	 * @param color
	 *            0:非收益画面，1:收益画面
	 */
	public static LineChartFragment newInstance(ArrayList<LineChartDataInfo> data, String title, int color,boolean isPercent) {
		LineChartFragment mFragment = new LineChartFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", data);
		bundle.putString("title", title);
		bundle.putInt("color", color);
		bundle.putBoolean("isPercent", isPercent);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle.getParcelableArrayList("data");
			title = bundle.getString("title");
			colorType = bundle.getInt("color");
			isPercent = bundle.getBoolean("isPercent");
		}
	}

	/**
	 * A null or empty list changes nothing, so the graph keeps its earlier points and labels. A
	 * null entry still adds a point with x set to its index but adds no labels; for [a, null, c]
	 * there are three points at x 0, 1 and 2 but only two dates.
	 */
	private void initData(List<LineChartDataInfo> data) {
		if (!ListUtil.isEmpty(data)) {
			final int size = data.size();
			points.clear();
			dates.clear();
			weeks.clear();
			for (int i = 0; i < size; i++) {
				LinePoint p = new LinePoint();
				LineChartDataInfo lineChartDataInfo = data.get(i);
				if (lineChartDataInfo != null) {
					String date = lineChartDataInfo.date;
					weeks.add(CalendarUtil.getWeekByDate(date));
					dates.add(TimeUtils.formatDate2Chinese(date));
					p.setY(lineChartDataInfo.money);
				}
				p.setX(i);
				points.add(p);
			}
			mLineGraph.setDates(dates);
			mLineGraph.setWeeks(weeks);
			mLineGraph.setPoints(points);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.linechart, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		mLineGraph = (LineGraph) view.findViewById(R.id.linechart);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Color 1 takes COLOR_SHADER_LINECHART_0 and the income line color; any other value takes
		// COLOR_SHADER_LINECHART_1 and the balance line color.
		colorStrArr = colorType == 1 ? Constants.COLOR_SHADER_LINECHART_0
				: Constants.COLOR_SHADER_LINECHART_1;
		int colorId = colorType == 1 ? R.color.brokenline_income
				: R.color.brokenline_balance;
		lineColor = context.getResources().getColor(colorId);
		// Reads the first three entries of each constant array, so those arrays need at least
		// three.
		for (int i = 0; i < 3; i++) {
			shaderColors[i] = Color.parseColor(colorStrArr[i]);
			shaderPositions[i] = Constants.POSITION_SHADER_LINECHART[i];
		}
		mLineGraph.setShaderColors(shaderColors);
		mLineGraph.setShaderPositions(shaderPositions);
		mLineGraph.setBrokenLineColor(lineColor);
		mLineGraph.setCircleColor(lineColor);
		mLineGraph.setIsPercent(isPercent);
		tv_title.setText(title);
		// The data is set only after the colors and percent flag, so the graph already has its
		// style when the points arrive.
		initData(data);
	}
	/**
	 * Replaces the points and redraws. A page the pager has not built yet does nothing here; it
	 * takes the refilled list when it is built.
	 */
	public void updateData(List<LineChartDataInfo> data){
		if (getView() == null)
			return;
		initData(data);
		// initData only hands lists to the graph, so an explicit redraw request follows.
		mLineGraph.updateUI();
	}
}
