/*
 * Shows the user's total balance, a pager of a recent-balance line chart, an asset-structure pie
 * chart and a recent-profit line chart, and at most 20 of the user's latest records. onCreate
 * loads records, then account data, then builds the three pages from the filled fields; without
 * arguments it returns before any of this. onViewCreated wires the pager, the money label and the
 * adapter. Every EventBus post of account IDs, whatever IDs it holds, reloads all data and
 * refreshes each page, the list and the label.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.adapter.MyFragmentStatePagerAdapter2;
import com.talderix.android.adapter.RecordDetailAdapter;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.LegendInPieChartInfo;
import com.talderix.android.bean.LineChartDataInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.customerview.ChildViewPager;
import com.talderix.android.customerview.MyListView;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.engine.RecordDetailEngine;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.MathUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//总资产
public class TotalAssetsFragment extends Fragment 
{
	private static final String ACCOUNTID = "800";

	private Context context;
	
	/**
	 * Kept in fields so event handling can push new data into the existing pages.
	 */
	LineChartFragment balanceFragment;
	LineChartFragment profitFragment;
	
	PieChartFragment structureFragment;
	
	private float amount;
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<RecordDetailInfo> recordInfos = new ArrayList<RecordDetailInfo>();
	
	/**
	 * These three lists are never reassigned; loadAccountData and calculateAssetStructure clear
	 * and refill them.
	 */
	ArrayList<LineChartDataInfo> latest7DaysBalances = new ArrayList<LineChartDataInfo>(); //余额
	ArrayList<LineChartDataInfo> latest7DaysProfitAmt = new ArrayList<LineChartDataInfo>();//昨日收益趋势
	ArrayList<LegendInPieChartInfo> assetStructure = new ArrayList<LegendInPieChartInfo>(); //资产构成

	private RecordDetailAdapter recordAdapter;
	
	private MyListView myListView;
	private ChildViewPager cvp;
	private TextView tv_money;
	
	private String userId;


	public static TotalAssetsFragment newInstance(String userId, ArrayList<String> accountIds) 
	{
		TotalAssetsFragment mFragment = new TotalAssetsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putStringArrayList("accountIds", accountIds);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		LogUtil.d("test", "TotalAssets:onCreate方法调用了");

		context = getActivity();

		EventBus.getDefault().register(this);

		Bundle bundle = getArguments();
		
		// Without arguments there is no userId, so no data is loaded and no pages are built.
		if(bundle == null)
			return;
		
		this.userId = bundle.getString("userId");
		
		loadRecordData();
		loadAccountData();
		
		// Pages are built last because they are created from the filled lists and amount.
		initChildFragment();
	}

	// 读取指定账户信息和账户历史数据
	public void loadAccountData() 
	{
		// Each returned entry gives a date with a balance and a profit amount, one point for each
		// line chart.
		ArrayList<AccountDetailInfo> latest7DaysAccountData = CopyOfAccountDetailEngine.getLineChartDataByAccountId(context, userId, ACCOUNTID, "balance");
		
		// A null or empty result leaves the previous chart points in place.
		if (!ListUtil.isEmpty(latest7DaysAccountData)) 
		{	
			latest7DaysBalances.clear();			
			latest7DaysProfitAmt.clear();
			
			for (AccountDetailInfo accountInfo : latest7DaysAccountData) 
			{
				if (accountInfo != null) 
				{
					latest7DaysBalances.add(new LineChartDataInfo(accountInfo.date, accountInfo.balance));
					latest7DaysProfitAmt.add(new LineChartDataInfo(accountInfo.date, accountInfo.profitAmt));
				}
			}
		}
		
		amount = CopyOfAccountDetailEngine.getTotalBalanceByAccountId(context.getApplicationContext(), userId, ACCOUNTID,false);
		
		calculateAssetStructure(userId, context);
	}
	
	public void initChildFragment()
	{
		fragments.clear();
		// Pager order is balance, then structure, then profit.
		balanceFragment = LineChartFragment.newInstance(latest7DaysBalances,"近期余额",0,false);
		fragments.add(balanceFragment);
		
		structureFragment = PieChartFragment.newInstance(assetStructure,amount);
		fragments.add(structureFragment);
		
		profitFragment = LineChartFragment.newInstance(latest7DaysProfitAmt, "近期收益",1,false);
		fragments.add(profitFragment);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.d("test", "isVisibleToUser:" + isVisibleToUser);
		LogUtil.d("test", "TotalAssets:setUserVisibleHint方法调用了");
		
	}

	/**
	 * Puts records newer than the first held entry at the front and trims to 20. With 18 held and
	 * 5 returned, 23 entries are trimmed to 20 by dropping the last three.
	 */
	public void loadRecordData() 
	{
		// "0" is the start time used while no record is held.
		String startTime = "0";

		if (!ListUtil.isEmpty(recordInfos)) 
		{
			RecordDetailInfo info = recordInfos.get(0);
			if (info != null)
				startTime = info.date;
		}
		List<RecordDetailInfo> list = RecordDetailEngine.getLatest20RecordsByuserId(context, userId, startTime);

		if (!ListUtil.isEmpty(list)) 
		{
			recordInfos.addAll(0, list);
			if (recordInfos.size() > 20) 
			{
				// Clearing the sublist removes the tail from recordInfos in place, so the
				// adapter's reference to the list stays valid.
				recordInfos.subList(20, recordInfos.size()).clear();
			}
			list.clear();
		}

	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		myListView = new MyListView(context, R.layout.fragment_totalassets);
		
		View headerView = myListView.getHeaderView();

		cvp = (ChildViewPager) headerView.findViewById(R.id.vp_child);
		tv_money = (TextView) headerView.findViewById(R.id.tv_money);

		return myListView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		cvp.setAdapter(new MyFragmentStatePagerAdapter2(getChildFragmentManager(), fragments));
		
		// 配置账户信息
		tv_money.setText("￥ " + MathUtil.formatDecimal2(amount));
		
		 // The adapter reads recordInfos itself, so later reloads show after notifyDataSetChanged.
		 recordAdapter = new RecordDetailAdapter(recordInfos, context);
		 myListView.setAdapter(recordAdapter);
	}

	@SuppressLint("NewApi")
	public void onEventMainThread(List<String> accountIds) 
	{	
		LogUtil.d("test", "TotalAssetsFragment接收到通知");
		loadRecordData();
		loadAccountData();
		
		balanceFragment.updateData(latest7DaysBalances);
		profitFragment.updateData(latest7DaysProfitAmt);
		
		structureFragment.updateData(assetStructure, amount);
		
		recordAdapter.notifyDataSetChanged();
		
		tv_money.setText("￥ " + MathUtil.formatDecimal2(amount));
			
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 资产结构
	 * 
	 * @param userId
	 * @param context
	 */
	public void calculateAssetStructure(String userId, Context context) 
	{
		assetStructure.clear();

		float totalBalance = 0;
		String[] accountIdArr = new String[] { "400", "100", "300", "700", "900" };

		for (int i = 0; i < accountIdArr.length; i++) 
		{
			String accountId = accountIdArr[i];
			float balance = CopyOfAccountDetailEngine.getTotalBalanceByAccountId(context, userId, accountId, AccountInfoUtil.hasChildAccount(accountId));
			totalBalance += balance;

			int icon = AccountInfoUtil.getAccountLegendByAccountId(accountId);

			assetStructure.add(new LegendInPieChartInfo(icon, accountId, "0.00%", balance));
		}

		// A total of zero or below keeps every percent at "0.00%", so calculatePercent is never
		// called with a non-positive total.
		if (totalBalance > 0) 
		{
			for (LegendInPieChartInfo item : assetStructure) 
			{
				float balance = item.accountBalance;
				item.accountPercent = MathUtil.calculatePercent(balance, totalBalance);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics starts here and ends in onPause.
		MobclickAgent.onPageStart("TotalAssetsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TotalAssetsFragment");
	}

}
