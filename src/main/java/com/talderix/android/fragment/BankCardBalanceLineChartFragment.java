/*
 * Shows a seven-day balance line chart. newInstance puts the amounts in the fragment arguments and
 * onCreate reads them. onCreateView inflates the layout and finds the graph, and onViewCreated
 * builds the date, weekday and point lists and hands them to the graph. updateData rebuilds the
 * lists from new amounts and asks the graph to redraw.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.chart.BankCardLineGraph;
import com.talderix.android.chart.LinePoint;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:银行卡余额七天折线图
 */
public class BankCardBalanceLineChartFragment extends Fragment {

    private BankCardLineGraph mLineGraph;
    /**
     * initData clears and refills this list in place and never replaces it, so it stays the same
     * list object that was passed to setPoints.
     */
    List<LinePoint> points = new ArrayList<>();
    private List<String> dates;
    private List<String> weeks;
    private float[] money;

    private Context context;

    public static BankCardBalanceLineChartFragment newInstance(float[] money) {

        BankCardBalanceLineChartFragment mFragment = new BankCardBalanceLineChartFragment();
        Bundle bundle = new Bundle();

        bundle.putFloatArray("money", money);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            money = args.getFloatArray("money");
            dates = new ArrayList<String>();
            weeks = new ArrayList<String>();
        }
    }

    /***
     * 初始化数据
     */
    private void initData() {

        // Dates come from CalendarUtil, and each one is replaced in place by its Chinese-formatted
        // form.
        dates = CalendarUtil.getLatest7DaysDate(context);
        int length = dates.size();
        /** 日期*/
        for (int i = 0; i < length; i++) {
            String date = TimeUtils.formatDate2Chinese(dates.get(i));
            dates.set(i, date);
        }

        weeks = CalendarUtil.getLast7DaysWeek(context);

        /** 金额*/
        if (money == null || money.length == 0) {
            // With no amounts, the points keep their previous content, which is empty on first
            // display. Dates and weeks are still filled.
            return;
        }

        points.clear();
        // Exactly seven points are built, with x running from 0 to 6 and y taken from money[0] to
        // money[6]. The array needs at least seven entries.
        for (int i = 0; i < 7; i++) {
            LinePoint p = new LinePoint();
            p.setX(i);
            p.setY(money[i]);
            points.add(p);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // context is set here, so initData can only run once the view has been created.
        context = getActivity();
        View view = inflater.inflate(R.layout.linechart_bankcard, null);
        mLineGraph = (BankCardLineGraph) view.findViewById(R.id.linechart);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initData();
        // 数据设置
        mLineGraph.setDates(dates);
        mLineGraph.setWeeks(weeks);
        mLineGraph.setPoints(points);
        mLineGraph.setBrokenLineColor(context.getResources().getColor(R.color.brokenline_balance));
        mLineGraph.setCircleColor(context.getResources().getColor(R.color.brokenline_balance));
    }

    /**
     * Needs the view to exist, since mLineGraph is set in onCreateView. It makes no setDates,
     * setWeeks or setPoints call, only updateUI.
     */
    public void updateData(float[] money){
        this.money = money;
        initData();
        mLineGraph.updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same name in onResume and onPause, so each
        // visit is paired.
        MobclickAgent.onPageStart("BankCardBalanceLineChartFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BankCardBalanceLineChartFragment");
    }
}
