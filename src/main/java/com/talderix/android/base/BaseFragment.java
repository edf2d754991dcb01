/*
 * Base for fragments that show one account: a MyListView whose header holds a ChildViewPager over
 * fragments, plus the account icon, name and money. onCreate registers with EventBus, lets the
 * subclass read its arguments, then calls the subclass hooks loadAccountData, loadRecordData and
 * processData in that order. onCreateView finds the header views and calls updateUI. A posted
 * String[] of account ids that contains accountId reloads both data sets and refreshes the header,
 * and onDestroy unregisters.
 */
package com.talderix.android.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.adapter.MyFragmentStatePagerAdapter2;
import com.talderix.android.bean.AccountRecordInfo;
import com.talderix.android.customerview.ChildViewPager;
import com.talderix.android.customerview.MyListView;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.MathUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 子账号--收益查看--页面
 * 
 */
public abstract class BaseFragment extends Fragment {
	protected Context context;
	protected float money;
	protected TextView tv_Money;
	protected TextView tv_AccountName;
	protected Button btn_Movein;
	protected Button btn_Moveout;
	protected ImageView iv_Icon;
	protected String accountName;
	protected MyListView mListView;
	protected BaseAdapter adapter;
	protected int layoutId;

	protected List<Fragment> fragments = new ArrayList<Fragment>();
	protected ChildViewPager cvp;

	protected String accountId;
	protected int accountIcon;

	protected List<AccountRecordInfo> recordInfos;
	protected String userId;
	protected String token;

	/**
	 * Needs the views found in onCreateView, so calling it earlier fails on null fields; each call
	 * sets a new pager adapter over the same fragments list, and money is shown with
	 * MathUtil.formatDecimal2 after a currency sign.
	 */
	@SuppressLint("NewApi")
	public void updateUI() {
		cvp.setAdapter(new MyFragmentStatePagerAdapter2(getChildFragmentManager(), fragments));
		iv_Icon.setImageResource(accountIcon);
		tv_AccountName.setText(accountName);
		tv_Money.setText("￥  " + MathUtil.formatDecimal2(money));
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		EventBus.getDefault().register(this);
		// Arguments are optional; with none, fields such as accountId keep their defaults and the
		// loads still run.
		Bundle bundle = getArguments();
		if (bundle != null) {
			getParameters(bundle);
		}
		loadAccountData();
		loadRecordData();
		processData();
	}

	protected abstract void getParameters(Bundle bundle);

	public abstract void loadAccountData();

	public abstract void loadRecordData();

	public abstract void processData();

	protected void initData() {
	};

	public void showData() {
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// MyListView builds the header from fragment_wallets, and the returned list is the whole
		// fragment view.
		mListView = new MyListView(context, R.layout.fragment_wallets);
		View headerView = mListView.getHeaderView();

		cvp = (ChildViewPager) headerView.findViewById(R.id.vp_child);
		tv_Money = (TextView) headerView.findViewById(R.id.tv_money);
		tv_AccountName = (TextView) headerView.findViewById(R.id.tv_name);
		iv_Icon = (ImageView) headerView.findViewById(R.id.iv_icon);
		btn_Movein = (Button) headerView.findViewById(R.id.btn_movein);

		updateUI();
		return mListView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after onCreateView has already called updateUI, so the icon and name looked up
		// here appear on the next updateUI call, such as one from onEventMainThread.
		accountIcon = AccountInfoUtil.getAccountIconByAccountId(accountId);
		accountName = AccountInfoUtil.getAccountNameByAccountId(accountId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for any posted String[]; accountId must be set by
	 * then, and an id listed twice reloads twice.
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(String[] userAccountIds) {
		LogUtil.d("test", "TelephoneRateFragment接收到通知");
		for (String userAccountId : userAccountIds) {
			// 查看通知是否和自己有关
			if (accountId.equals(userAccountId)) {
				loadAccountData();
				loadRecordData();
				updateUI();
			}
		}
	}

	protected class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	protected class LoadDataAsyncTask extends AsyncTask<String[], Integer, List<Object>> {
		@Override
		protected List<Object> doInBackground(String[]... params) {
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			super.onPostExecute(result);
		}
	}
}
