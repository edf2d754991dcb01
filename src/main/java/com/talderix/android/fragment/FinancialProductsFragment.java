/*
 * Shows one financial account as a list whose header holds a pager of deposit progress pages, the
 * account name and balance, and move-in and move-out buttons, with transaction records below.
 * onCreate reads the user, token and account id from the arguments, subscribes to EventBus and
 * loads both the pages and the records before any view exists. onCreateView binds the pager and
 * the record adapter to those shared lists, and onViewCreated fills the header from the loaded
 * account. When an event names this account, both loads run again, the pager gets a new adapter
 * and onViewCreated is called directly to refill the header.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.FinancialAccountDataInfo;
import com.talderix.android.bean.ProfitProgressBarDataInfo;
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
import java.util.Iterator;
import java.util.List;

public class FinancialProductsFragment extends Fragment {

	private ChildViewPager cvp;
	/**
	 * Pages shown by the pager; loadAccountData clears and refills this same list, so a new pager
	 * adapter built on it sees the new pages.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private String userId,accountId,accountName,token;
	private Button btn_movein,btn_moveout;
	private TextView tv_name,tv_money;
	private ImageView iv_icon;
	/**
	 * Stays null when the engine finds no account, and then onViewCreated leaves the header
	 * unfilled and attaches no click listeners.
	 */
	private FinancialAccountDataInfo info;
	/**
	 * True when the account has no child deposits; it hides the move-out row and divider and is
	 * passed to the pager.
	 */
	private boolean isOriginalState;
	/**
	 * Shared with RecordDetailAdapter and kept newest first; loadRecordData caps it at 20 when a
	 * merge would exceed that.
	 */
	private List<RecordDetailInfo> recordInfos = new ArrayList<>();
	private RecordDetailAdapter adapter;
	private MyListView myListView;
	/**
	 * After a load this holds the principal of the last non-null child deposit.
	 */
	private float principal;// 本金
	private float availableBalance;//可用余额
	private Context context;
	private LinearLayout ll_moveout;
	private View line;//分割线
	
	/**
	 * The ids go into the arguments so onCreate can read them back, including when the system
	 * recreates the fragment.
	 */
	public static FinancialProductsFragment newInstance(String userId,String token,String accountId){
		FinancialProductsFragment mFragment = new FinancialProductsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("token", token);
		bundle.putString("accountId", accountId);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Subscribed for the fragment's whole life; onDestroy unsubscribes.
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if(bundle != null){
			userId = bundle.getString("userId");
			token  = bundle.getString("token");
			accountId = bundle.getString("accountId");
			// Loading here, before onCreateView, means the adapters created there are built on
			// lists that are already filled.
			loadAccountData();
			loadRecordData();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Every header widget below is looked up in this list's header view, so the layout must
		// define each id.
		myListView = new MyListView(context,R.layout.fragment_wallets);
		View headerView = myListView.getHeaderView();
		cvp = (ChildViewPager)headerView.findViewById(R.id.vp_child);
		btn_movein = (Button) headerView.findViewById(R.id.btn_movein);
		btn_moveout = (Button) headerView.findViewById(R.id.btn_moveout);
		ll_moveout = (LinearLayout) headerView.findViewById(R.id.ll_moveout);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_money = (TextView) headerView.findViewById(R.id.tv_money);
		iv_icon = (ImageView) headerView.findViewById(R.id.iv_icon);
		line = headerView.findViewById(R.id.divide_line);
		// The child fragment manager makes the progress pages children of this fragment.
		cvp.setAdapter(new MyFragmentStatePagerAdapter2(getChildFragmentManager(), fragments));
		adapter = new RecordDetailAdapter(recordInfos, context);
		myListView.setAdapter(adapter);
		return myListView;
	}
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(info != null) {
			cvp.setIsOriginalState(isOriginalState);
			// The balance is shown after a fullwidth yuan sign.
			tv_money.setText("\uffe5 "+info.balance);
			iv_icon.setImageResource(info.accountIcon);
			tv_name.setText(accountName);
			MyOnClickListener listener = new MyOnClickListener();
			btn_movein.setOnClickListener(listener);
			btn_moveout.setOnClickListener(listener);
			// Move-out makes no sense before any deposit exists, so its row and divider are hidden
			// in the original state.
			int moveoutVisibility = isOriginalState ? View.GONE : View.VISIBLE;
			ll_moveout.setVisibility(moveoutVisibility);
			line.setVisibility(moveoutVisibility);
			int textColor;
			Drawable drawable;
			// availableBalance is only assigned from a child deposit with zero days left and is
			// reset at each load, so without one move-out is disabled in the pale color.
			if(availableBalance <= 0){
				btn_moveout.setClickable(false);
				textColor = Color.parseColor("#bdddf9");
				drawable = getResources().getDrawable(R.drawable.moveout_pressed);
			}else{
				btn_moveout.setClickable(true);
				textColor = Color.parseColor("#5CA1E8");
				drawable = getResources().getDrawable(R.drawable.moveout_normal);
			}
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn_moveout.setCompoundDrawables(drawable, null, null, null);
			btn_moveout.setTextColor(textColor);
        }
	}
	
	/**
	 * 初始化账户数据
	 */
	public void loadAccountData() {
		// Reset first so a reload does not append pages to the old ones or keep an available
		// balance from a deposit that has since moved on.
		fragments.clear();
		availableBalance = 0;
		info = CopyOfAccountDetailEngine.getFinancialAccountDataInfoByAccountId(context,userId,accountId);
		if(info != null) {
			int mCycle = info.cycle;
			accountName = info.accountName;
			List<AccountDetailInfo> childAccountInfos = info.childAccountDataInfos;
			// With no child deposits a single original-state page is shown, its layout chosen by
			// the cycle length.
			if(childAccountInfos == null || childAccountInfos.size() == 0) {
				// 原始状态
				int layoutId = getOriginalStateLayoutIdByCycle(mCycle);
				fragments.add(OriginalStateFragment.newInstance(layoutId));
				isOriginalState = true;
			} else {
				// 在进度条基础上面进一步判断
				isOriginalState = false;
				// One progress page per non-null child deposit; null entries produce no page.
				for (AccountDetailInfo accountDetailInfo : childAccountInfos) {
					if (accountDetailInfo == null) {
						continue;
					}
					int mProgress = 0;// 进度
					int mDayRemain;// 剩余天数
					principal = accountDetailInfo.principal;
					String mTitle = "实现增值";
					String mContent;
					String mProfitAmtSum = "\uffe5"+ MathUtil.formatDecimal2(accountDetailInfo.profitAmtSum);// 到目前为止已经收益
					String mPrincipal = "本金:\uffe5 "+MathUtil.formatDecimal2(principal);// 本金
					String mProfitExcepted = "预期收益:\uffe5 " + MathUtil.formatDecimal2(accountDetailInfo.profitExcepted);
					mDayRemain = accountDetailInfo.remainDays;
					// Days left pick the page: for a 30-day cycle, 31 means interest starts
					// tomorrow and 30 means interest has just begun, both with progress 0; 0 fills
					// the bar to 30 and makes the balance available; 12 gives progress 18 with 12
					// days left.
					if (mDayRemain == mCycle + 1) {
						mTitle = "\uffe5" + MathUtil.formatDecimal2(principal);
						mProfitAmtSum = "等待计息";
						mContent = "1天后开始计息";
					} else {
						if (mDayRemain == mCycle) {
							// 刚开始计息未满一天
							mTitle = "\uffe5" + MathUtil.formatDecimal2(principal);
							mProfitAmtSum = "正在增值";
							mContent = "还剩" + mDayRemain + "天";
						} else if(mDayRemain == 0){
							//剩余0天
							mProgress = mCycle;
							float balance = accountDetailInfo.balance;
							// Each child with zero days left overwrites this, so the last such
							// child decides the amount move-out can transfer.
							availableBalance = balance;
							mPrincipal = "若未转出";
							// For a 6-day cycle the end-of-term message differs from the one shown
							// for every other cycle length.
							if(mCycle == 6){
								mProfitExcepted = "第二天将自动复投";
							}else{
								mProfitExcepted = "第二天将自动转入悠米活期";
							}
							mContent = "\uffe5 " + MathUtil.formatDecimal2(balance) + " 可以转出";
						}else{
							mProgress = mCycle - mDayRemain;
							mContent = "还剩" + mDayRemain + "天";
						}
					}
					
					ProfitProgressBarDataInfo paramsInfo = new ProfitProgressBarDataInfo(mCycle, mProgress, mTitle,
							mProfitAmtSum, mContent, mPrincipal, mProfitExcepted);
					fragments.add(ProfitProgressBarFragment.newInstance(paramsInfo));
				}
			}
		}
	}
	
	/** 获取流水数据 */
	public void loadRecordData() {
		// The newest held record's date is passed to the engine; with no records held the date
		// stays the empty string.
		String date = "";
		if(!ListUtil.isEmpty(recordInfos)){
			RecordDetailInfo info = recordInfos.get(0);
			if(info != null){
				date = info.date;
			}
		}
		List<RecordDetailInfo> result = RecordDetailEngine.getRecordDetailInfosByDate(context,userId,accountId,date);
		if(!ListUtil.isEmpty(result)){
			// If old plus new exceed 20, new records are placed before the old and cut to 20; for
			// example 5 new and 18 old give 23, keeping the 5 new and the 15 newest old. Otherwise
			// the new records are inserted before the old ones.
			int size = result.size()+recordInfos.size();
			if (size > 20) {
				result.addAll(recordInfos);
				result = result.subList(0, 20);
				// This clear must follow addAll, or the old records would be lost before they are
				// copied into the merged list.
				recordInfos.clear();
			}
			recordInfos.addAll(0,result);
			result.clear();
		}
	}
	/**
	 * 响应通知
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(List<String> list){
		LogUtil.d("test", "UMi6DaysFragment接收到通知");
		Iterator<String> iterator = list.iterator();
		while(iterator.hasNext()){
			String accountId = iterator.next();
			if(accountId.startsWith(this.accountId)){
				loadAccountData();
				loadRecordData();
				// A fresh adapter makes the pager build the newly loaded pages, and calling
				// onViewCreated directly refreshes the header text, icon and button states.
				cvp.setAdapter(new MyFragmentStatePagerAdapter2(getChildFragmentManager(), fragments));
				adapter.notifyDataSetChanged();
				onViewCreated(myListView, null);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Only 6, 30, 60 and 90 have layouts; any other cycle returns 0.
	 */
	private int getOriginalStateLayoutIdByCycle(int mCycle) {
		int layoutId = 0;
		switch(mCycle) {
			case 6:
				layoutId = R.layout.originalstate_6day;
				break;
			case 30:
				layoutId = R.layout.originalstate_30day;
				break;
			case 60:
				layoutId = R.layout.originalstate_60day;
				break;
			case 90:
				layoutId = R.layout.originalstate_90day;
				break;
		}	
		return layoutId;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The account id is part of the page name, so each account is tracked separately; onPause
		// ends the same name.
		MobclickAgent.onPageStart("FinancialProductsFragment"+accountId);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FinancialProductsFragment"+accountId);
	}
	
	/**
	 * Opens the transfer screen with type 0 for move-in or 1 for move-out, adding the available
	 * balance only for move-out.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			int type = 0;
			Intent intent = new Intent(context, TransferAccountActivity.class);
			if(view.getId() == R.id.btn_moveout){
				type = 1;
				intent.putExtra("availableBalance", availableBalance);
			}
			intent.putExtra("type", type);
			intent.putExtra("token",token);
			intent.putExtra("userId", userId);
			intent.putExtra("accountName", accountName);
			intent.putExtra("accountId",accountId);
			startActivity(intent);
		}
	}
}
