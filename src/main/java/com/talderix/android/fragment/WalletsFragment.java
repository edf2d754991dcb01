/*
 * Shows one account's balance and a pager whose first page is an initial-state page when the
 * balance is zero and a balance line chart otherwise. Then come a profit summary page, a yield
 * line chart and a profit line chart, plus at most 20 of the account's records and move-in and
 * move-out buttons that open the transfer screen. onCreate loads account data and records before
 * initFragment, since the first page and the summary figures depend on them. An EventBus post
 * holding this account's ID reloads the data and updates the existing chart pages, the list and
 * the balance label. initFragment is not run again, so the set of pages stays as first built.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.activity.TransferAccountActivity;
import com.talderix.android.adapter.MyFragmentStatePagerAdapter2;
import com.talderix.android.adapter.RecordDetailAdapter;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.LineChartDataInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.customerview.ChildViewPager;
import com.talderix.android.customerview.MyListView;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.engine.RecordDetailEngine;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.MathUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 悠米活期Fragment
public class WalletsFragment extends Fragment {
	/**
	 * Account ID used for every query and the transfer screen, and matched against the IDs in each
	 * event.
	 */
	private static final String ACCOUNTID = "400";

	/**
	 * Balance from the last returned entry. It stays 0 when nothing has loaded, and 0 selects the
	 * initial-state page.
	 */
	private float money;

	private float profit_Yes;
	/**
	 * Sum of profitAmt over every returned entry, recomputed on each load.
	 */
	private float profit_Week;
	private float profit_Month;
	private float profit_7Days;
	private float profit_10k;

	private Context context;

	/**
	 * Stays null when the balance was 0 at the time initFragment ran.
	 */
	LineChartFragment balanceFragment;
	LineChartFragment profit7dFragment, profitAmtFragment;

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<RecordDetailInfo> recordInfos = new ArrayList<RecordDetailInfo>();
	private String token;

	private RecordDetailAdapter adapter;

	private MyListView myListView;

	private String userId;
	/**
	 * These lists are never reassigned; loadAccountData clears and refills them.
	 */
	private ArrayList<LineChartDataInfo> latest7DaysBalance = new ArrayList<LineChartDataInfo>(); // 余额
	private ArrayList<LineChartDataInfo> latest7DaysProfitAmt = new ArrayList<LineChartDataInfo>();// 收益趋势
	private ArrayList<LineChartDataInfo> latest7DaysProfit7d = new ArrayList<LineChartDataInfo>();// 七日年化

	private ChildViewPager cvp;
	private Button btn_movein;
	private Button btn_moveout;
	private TextView tv_money;

	public static WalletsFragment newInstance(String userId, String token) {
		WalletsFragment mFragment = new WalletsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("token", token);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();

		if (bundle != null) {
			this.userId = bundle.getString("userId");
			this.token = bundle.getString("token");
		}

		// Loading comes first because initFragment reads money and the profit fields.
		loadAccountData();
		loadRecordData();
		initFragment();

	}

	public void initFragment() {
		fragments.clear();

		// Exact comparison, so only a balance of exactly 0 shows the initial-state page.
		if (money == 0) {
			OriginalStateFragment orifragment = OriginalStateFragment.newInstance(R.layout.originalstate_wallets);
			fragments.add(orifragment);
		} else {

			balanceFragment = LineChartFragment.newInstance(latest7DaysBalance, "近期余额", 0, false);
			fragments.add(balanceFragment);
		}

		// The summary page gets preformatted strings: yesterday's profit, the per-10k value, the
		// 7-day value with four decimals and a percent sign, the week sum and the month profit.
		ProfitStateFragment fragment = ProfitStateFragment.newInstance(MathUtil.formatDecimal2(profit_Yes), MathUtil.formatDecimal2(profit_10k) , 
				MathUtil.formatDecimal4(profit_7Days) + "%" ,
				MathUtil.formatDecimal2(profit_Week), MathUtil.formatDecimal2(profit_Month));

		fragments.add(fragment);

		profit7dFragment = LineChartFragment.newInstance(latest7DaysProfit7d, "近期收益率", 1, true);
		fragments.add(profit7dFragment);
		profitAmtFragment = LineChartFragment.newInstance(latest7DaysProfitAmt, "近期收益", 1, false);
		fragments.add(profitAmtFragment);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myListView = new MyListView(context, R.layout.fragment_wallets);
		View headerView = myListView.getHeaderView();
		cvp = (ChildViewPager) headerView.findViewById(R.id.vp_child);
		btn_movein = (Button) headerView.findViewById(R.id.btn_movein);
		btn_moveout = (Button) headerView.findViewById(R.id.btn_moveout);
		tv_money = (TextView) headerView.findViewById(R.id.tv_money);

		cvp.setAdapter(new MyFragmentStatePagerAdapter2(getChildFragmentManager(), fragments));
		// 告诉cvp当前处于第一个界面
		cvp.setIsOriginalState(true);
		adapter = new RecordDetailAdapter(recordInfos, context);

		myListView.setAdapter(adapter);

		return myListView;

	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButtonOnClickListener bol = new ButtonOnClickListener();
		btn_movein.setOnClickListener(bol);
		btn_moveout.setOnClickListener(bol);
		// Balance label set once the view exists; event handling sets it again after reloads.
		tv_money.setText("￥  " + MathUtil.formatDecimal2(money));
	}

	/**
	 * Shared by both buttons. Type 1 is sent for the move-out button and 0 for any other view,
	 * along with the account name and ID, userId and token.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, TransferAccountActivity.class);
			intent.putExtra("accountName", "悠米活期");
			intent.putExtra("accountId", ACCOUNTID);
			intent.putExtra("userId", userId);
			intent.putExtra("token", token);
			int type = 0;
			if (v.getId() == R.id.btn_moveout)
				type = 1;

			intent.putExtra("type", type);

			startActivity(intent);
		}
	}

	/**
	 * Fills the three chart series from each non-null entry, then takes the last entry as the
	 * latest for the summary fields and balance. Week profit is the sum of the profit series:
	 * amounts 1.2, 0.8 and 1.0 give 3.0. A null or empty result leaves every field and series as
	 * it was.
	 */
	public void loadAccountData() {
		ArrayList<AccountDetailInfo> latest7DaysAccountData = CopyOfAccountDetailEngine.getLineChartDataByAccountId(context, userId, ACCOUNTID, "");

		if (!ListUtil.isEmpty(latest7DaysAccountData)) {
			latest7DaysBalance.clear();
			latest7DaysProfitAmt.clear();
			latest7DaysProfit7d.clear();
			for (AccountDetailInfo accountInfo : latest7DaysAccountData) {
				if (accountInfo != null) {
					latest7DaysBalance.add(new LineChartDataInfo(accountInfo.date, accountInfo.balance));
					latest7DaysProfitAmt.add(new LineChartDataInfo(accountInfo.date, accountInfo.profitAmt));
					latest7DaysProfit7d.add(new LineChartDataInfo(accountInfo.date, accountInfo.profit7d));
				}
			}

			AccountDetailInfo latestAccountInfo = latest7DaysAccountData.get(latest7DaysAccountData.size() - 1);
			if (latestAccountInfo != null) {
				profit_Yes = latestAccountInfo.profitAmt;
				profit_10k = latestAccountInfo.profit10k;
				profit_7Days = latestAccountInfo.profit7d;
				profit_Month = latestAccountInfo.profitAmt1m;
				money = latestAccountInfo.balance;
			}

			// Reset before summing so repeated loads do not add onto the previous total.
			profit_Week = 0;
			if (!ListUtil.isEmpty(latest7DaysProfitAmt)) {
				for (LineChartDataInfo dataInfo : latest7DaysProfitAmt) {
					if (dataInfo != null)
						profit_Week += dataInfo.money;
				}
			}
		}
	}

	/**
	 * Puts this account's records newer than the first held entry at the front. Clearing the
	 * sublist trims recordInfos to 20 in place: 18 held plus 5 returned drops the last three.
	 */
	public void loadRecordData() {
		String startTime = "";

		if (!ListUtil.isEmpty(recordInfos)) {
			RecordDetailInfo info = recordInfos.get(0);
			if (info != null)
				startTime = info.date;
		}
		List<RecordDetailInfo> list = RecordDetailEngine.getRecordDetailInfosByDate(context, userId, ACCOUNTID,
				startTime);

		if (!ListUtil.isEmpty(list)) {
			recordInfos.addAll(0, list);
			if (recordInfos.size() > 20) {
				recordInfos.subList(20, recordInfos.size()).clear();
			}
			list.clear();
		}

	}

	@SuppressLint("NewApi")
	public void onEventMainThread(List<String> accountIds) {
		LogUtil.d("test", "WalletsFragment接收到通知");
		for (String accountId : accountIds) {
			if (ACCOUNTID.equals(accountId)) {
				loadAccountData();
				loadRecordData();

				// 余额为0时显示的是初始状态页，没有余额图表
				if (balanceFragment != null)
					balanceFragment.updateData(latest7DaysBalance);
				profit7dFragment.updateData(latest7DaysProfit7d);
				profitAmtFragment.updateData(latest7DaysProfitAmt);
				adapter.notifyDataSetChanged();

				tv_money.setText("￥  " + MathUtil.formatDecimal2(money));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WalletsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WalletsFragment");
	}

}
