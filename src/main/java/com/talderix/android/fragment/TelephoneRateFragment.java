/*
 * Shows one account's recharge total for the current month, a bar chart of its last seven months
 * of bills, and a list of at most 20 of its records, with a button that opens the transfer screen.
 * onCreate reads userId and token, loads all data through RecordDetailEngine and builds the chart
 * page before any view exists. onCreateView binds the header and gives the adapter the same
 * recordInfos list. An EventBus post of account IDs that includes this account reloads the fields
 * in place and pushes them into the chart, the adapter and the money label.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.activity.TransferAccountActivity;
import com.talderix.android.adapter.MyFragmentStatePagerAdapter2;
import com.talderix.android.adapter.RecordDetailAdapter;
import com.talderix.android.bean.BarChartDataInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.customerview.ChildViewPager;
import com.talderix.android.customerview.MyListView;
import com.talderix.android.engine.RecordDetailEngine;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.MathUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//话费
public class TelephoneRateFragment extends Fragment
{
	/**
	 * Account ID sent to every engine query and to the transfer screen, and matched against the
	 * IDs in each event.
	 */
	private static final String ACCOUNTID = "600";
	
	private BarChartFragment barChartFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * The adapter keeps this same list, so it is only changed in place. New records go to the
	 * front, and the date of the first entry is where the next query starts.
	 */
	private List<RecordDetailInfo> recordInfos = new ArrayList<RecordDetailInfo>();
	private String token;

	private RecordDetailAdapter adapter;
	private String userId;
	private Context context;
	private float totalRate;

	private MyListView myListView;
	private ChildViewPager cvp;
	private TextView tv_money;
	private Button btn_movein;
	private ImageView iv_safe;
	
	/**
	 * Replaced by a new list on every loadAccountData, so after a reload the chart has to be given
	 * it again through updateData.
	 */
	ArrayList<BarChartDataInfo> latest7MonthBills ;

	public static TelephoneRateFragment newInstance(String userId,String token) 
	{
		TelephoneRateFragment mFragment = new TelephoneRateFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("token", token);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		context = getActivity();

		EventBus.getDefault().register(this);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			this.userId = bundle.getString("userId");
			this.token = bundle.getString("token");
		}

		// Data is loaded before initFragment because the chart page is created from
		// latest7MonthBills.
		loadAccountData();
		loadRecordData();
		initFragment();

	}

	// 读取指定账户信息和账户历史数据
	public void loadAccountData() 
	{
		totalRate = RecordDetailEngine.getCurrentMonthTelephoneRecharge(context, userId, ACCOUNTID);
		latest7MonthBills = RecordDetailEngine.getLast7MonthBill(context, userId, ACCOUNTID);

	}

	/**
	 * Merges newer records into recordInfos and caps it at 20. With 15 held and 8 returned, 23
	 * exceeds 20: the 15 are appended after the 8, the first 20 are kept, and those replace the
	 * whole list. With 3 returned, 18 stays within the cap and the 3 are just put in front.
	 */
	private void loadRecordData() 
	{
		String startTime = "";

		if (!ListUtil.isEmpty(recordInfos)) {
			RecordDetailInfo info = recordInfos.get(0);
			if (info != null)
				startTime = info.date;
		}
		List<RecordDetailInfo> list = RecordDetailEngine.getRecordDetailInfosByDate(context, userId, ACCOUNTID,
				startTime);

		if (!ListUtil.isEmpty(list)) 
		{
			if (list.size() + recordInfos.size() > 20) 
			{
				list.addAll(recordInfos);
				list = list.subList(0, 20);
				// The merged list already holds the old records, so they are cleared first to
				// avoid keeping them twice.
				recordInfos.clear();
			}
			recordInfos.addAll(0, list);
		}

	}
	
	private void initFragment() {
		fragments.clear();
		
		barChartFragment = BarChartFragment.newInstance(latest7MonthBills,R.layout.barchart_telephonerate);
		
		fragments.add(barChartFragment);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		myListView = new MyListView(context, R.layout.fragment_wallets);
		
		View headerView = myListView.getHeaderView();
		
		cvp = (ChildViewPager) headerView.findViewById(R.id.vp_child);
		tv_money = (TextView) headerView.findViewById(R.id.tv_money);
		btn_movein = (Button) headerView.findViewById(R.id.btn_movein);
		iv_safe = (ImageView) headerView.findViewById(R.id.iv_safe);
		
		// The layout is shared with another screen, so the button is relabelled as recharge and
		// the parts this account does not use are hidden.
		btn_movein.setText("充值");
		iv_safe.setVisibility(View.GONE);
		
		View line = headerView.findViewById(R.id.divide_line);
		line.setVisibility(View.GONE);
		
		ImageView iv_icon = (ImageView) headerView.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(R.drawable.account_phone);
		
		LinearLayout ll_moveout = (LinearLayout) headerView.findViewById(R.id.ll_moveout);
		ll_moveout.setVisibility(View.GONE);
		
		TextView tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		SpannableString ss =  new SpannableString("话费(本月充值)");
		// Both spans run from index 2, the end of the first two characters, to the end of the
		// 8-character text, so only the bracketed part is grey and 13 dip.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#AFAFAF")), "话费".length(), "话费(本月充值)".length(), Spanned.SPAN_MARK_POINT);
		ss.setSpan(new AbsoluteSizeSpan(13, true), "话费".length(), "话费(本月充值)".length(), Spanned.SPAN_MARK_POINT);
		tv_name.setText(ss);
		
		cvp.setAdapter(new MyFragmentStatePagerAdapter2(getChildFragmentManager(), fragments));
		
		adapter = new RecordDetailAdapter(recordInfos, context);
		
		myListView.setAdapter(adapter);
		
		return myListView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// 配置账户信息
		setAccountMoney();

		btn_movein.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, TransferAccountActivity.class);
				intent.putExtra("accountName", "话费");
				intent.putExtra("accountId", ACCOUNTID);
				intent.putExtra("userId", userId);
				intent.putExtra("token", token);

				startActivity(intent);
			}
		});
	}

	/**
	 * EventBus calls this on the main thread for each posted List of account IDs. Every entry
	 * equal to this account's ID triggers a full reload and refresh, so a repeated ID refreshes
	 * twice.
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(List<String> accountIds) 
	{
		LogUtil.d("test", "TelephoneRateFragment接收到通知");
		for (String accountId : accountIds) 
		{
			if (ACCOUNTID.equals(accountId)) 
			{
				loadAccountData();
				loadRecordData();
				
				barChartFragment.updateData(latest7MonthBills);
				
				adapter.notifyDataSetChanged();

				setAccountMoney();
			}
		}
	}

	// 填充账户传入信息
	private void setAccountMoney() 
	{

		// A zero or negative total shows the placeholder at 12 sp in the digit_panel colour. A
		// positive total shows the currency sign and the value from MathUtil.formatDecimal2 at 17
		// sp in the text_profit colour.
		String money = "暂无统计";
		int textColor = R.color.digit_panel;
		int textSize = 12;

		if (totalRate > 0) 
		{
			money = "￥  " + MathUtil.formatDecimal2(totalRate);
			textColor = R.color.text_profit;
			textSize = 17;
		}
		
		tv_money.setText(money);
		tv_money.setTextColor(context.getResources().getColor(textColor));
		tv_money.setTextSize(textSize);

	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TelephoneRateFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TelephoneRateFragment");
	}
	
}
