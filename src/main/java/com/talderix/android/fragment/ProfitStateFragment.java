/*
 * Shows five profit figures passed in as strings, each in its own text view of the wallets profit
 * layout. newInstance stores them in the arguments under their own names, onCreate reads them
 * back, and onViewCreated writes them into the views found in the inflated layout.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderix.android.R;

public class ProfitStateFragment extends Fragment {
	private String profit_Yes;
	private String profit_10k;
	private String profit_7Day;
	private String profit_Week;
	private String profit_Month;
	/**
	 * Holds the inflated layout; onViewCreated works on the view passed to it, which is this same
	 * object.
	 */
	private View view;
	public static ProfitStateFragment newInstance(String profit_Yes, String profit_10k,
			String profit_7Day, String profit_Week, String profit_Month) {
		ProfitStateFragment mFragment = new ProfitStateFragment();
		Bundle bundle = new Bundle();
		bundle.putString("profit_Yes", profit_Yes);
		bundle.putString("profit_10k", profit_10k);
		bundle.putString("profit_7Day", profit_7Day);
		bundle.putString("profit_Week", profit_Week);
		bundle.putString("profit_Month", profit_Month);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments all five figures stay null.
		if (bundle != null) {
			profit_Yes = bundle.getString("profit_Yes");
			profit_10k = bundle.getString("profit_10k");
			profit_7Day = bundle.getString("profit_7Day");
			profit_Week = bundle.getString("profit_Week");
			profit_Month = bundle.getString("profit_Month");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wallets_profitstate, null);
		return view;
	}
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView tv_yesterday = (TextView) view.findViewById(R.id.tv_profityesterday_money);
		TextView tv_10k = (TextView) view.findViewById(R.id.tv_profit_10k_money);
		TextView tv_7day = (TextView) view.findViewById(R.id.tv_profit_7day_money);
		TextView tv_week = (TextView) view.findViewById(R.id.tv_profit_week_money);
		TextView tv_month = (TextView) view.findViewById(R.id.tv_profit_month_money);
		// Four figures get a "￥ " prefix by string concatenation, so a missing value shows as "￥
		// null". The 7-day figure is set as is, with no prefix, and a null one shows as empty
		// text.
		tv_yesterday.setText("￥ " + profit_Yes);
		tv_10k.setText("￥ " + profit_10k);
		tv_7day.setText(profit_7Day);
		tv_week.setText("￥ " + profit_Week);
		tv_month.setText("￥ " + profit_Month);
	}

}
