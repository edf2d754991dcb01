/*
 * Shows the records and balance of one account id, ACCOUNTID, in a list whose header holds a
 * balance label, a notes button and a child container. That container shows either a seven-day
 * balance chart or an empty-state layout. onCreate reads userId and token from the arguments,
 * loads records and balance from the local engines and registers with EventBus; onViewCreated
 * binds the adapter, the child fragment and the listeners. Editing the balance in a calculator
 * dialog, or deleting a record, sends a cmdID 4001 POST, and a success reply starts
 * UpdateAllDataEngine for both ids in ACCOUNTIDS. The screen reloads in onEventMainThread when a
 * posted list of account ids contains ACCOUNTID.
 */
package com.talderix.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.activity.LoadActivity;
import com.talderix.android.activity.MainActivity;
import com.talderix.android.activity.MaskActivity_2;
import com.talderix.android.activity.MaskActivity_3;
import com.talderix.android.adapter.RecordDetailAdapter;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.bean.UploadRecordAttributeInfo;
import com.talderix.android.customerview.CalculatorView;
import com.talderix.android.customerview.MyListView;
import com.talderix.android.customerview.MyProgressDialog;
import com.talderix.android.engine.CopyOfAccountDetailEngine;
import com.talderix.android.engine.RecordDetailEngine;
import com.talderix.android.engine.UpdateAllDataEngine;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.MathUtil;
import com.talderix.android.utils.SPUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class BankCardFragment extends Fragment {

	/**
	 * Static and overwritten by every newInstance call, so it only refers to the most recently
	 * created instance.
	 */
	private static BankCardFragment mFragment;
	private List<Fragment> fragments=new ArrayList<Fragment>();
	private BankCardBalanceLineChartFragment bankCardFragment;
	private MyListView myListView;
	private Context context;
	private boolean isOriginalState;
	private RecordDetailAdapter adapter;
	/**
	 * The adapter holds this same list instance, and loadRecordData refills it in place, so
	 * notifyDataSetChanged shows the new contents without a new adapter.
	 */
	private List<RecordDetailInfo> recordInfos=new ArrayList<RecordDetailInfo>();
	private Button btn_notes;
	private float[] moneyInRecently7Day;
	private float currentBalance;
	private TextView tv_money;
	private AlertDialog dialog;
	private String token;
	private String userId;
	/**
	 * Records and balance are loaded for this id, and refresh events are acted on only when they
	 * name it.
	 */
	private static final String ACCOUNTID="200";
	private String recordId;
	private View view_Dialog;
	private MyProgressDialog pd;
	/**
	 * Passed to UpdateAllDataEngine after each successful upload or delete.
	 */
	private String[] ACCOUNTIDS = { "200", "800" };

	public static BankCardFragment newInstance(String userId,String token) {
		mFragment=new BankCardFragment();
		Bundle bundle=new Bundle();
		bundle.putString("userId",userId);
		bundle.putString("token",token);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		EventBus.getDefault().register(this);
		Bundle bundle=getArguments();
		if (bundle!=null) {
			userId=bundle.getString("userId");
			token=bundle.getString("token");
		}
		// loadRecordData must run before initFragment, which checks recordInfos. loadAccountData
		// supplies moneyInRecently7Day for the chart.
		loadRecordData();
		loadAccountData();
		initFragment();
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		fragments.clear();
		if (recordInfos!=null && recordInfos.size()>0) {
			bankCardFragment = BankCardBalanceLineChartFragment.newInstance(moneyInRecently7Day);
			fragments.add(bankCardFragment);
		}else {
			fragments.add(OriginalStateFragment.newInstance(R.layout.originalstate_bankcard));
		}
	} 
	
	/**
	 * 获取用户余额等相关账户信息
	 */
	public void loadAccountData() {
		moneyInRecently7Day =RecordDetailEngine.getRecently7DaysBankCardRecords(context,userId);
		currentBalance = CopyOfAccountDetailEngine.getTotalBalanceByAccountId(context, userId, ACCOUNTID, false);	
	}

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d("test", "oncreate()方法被调用");
		// The list view is built from the fragment layout, and its header view holds the button,
		// the balance label and the R.id.fr container.
		myListView=new MyListView(context,R.layout.fragment_bankcard);
		View headerView=myListView.getHeaderView();
		btn_notes = (Button) headerView.findViewById(R.id.btn_notes);
		tv_money = (TextView) headerView.findViewById(R.id.tv_bankcard_count);	
		return myListView;
	}

	@SuppressLint("NewApi") @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter=new RecordDetailAdapter(recordInfos, context);
		myListView.setAdapter(adapter);
		// Chooses the chart or the empty-state child from isOriginalState, which loadRecordData
		// set during onCreate.
		replaceFragment();
		setAccountMoney();
		btn_notes.setOnClickListener(onClickListener);
		myListView.setOnItemClickListener(onItemClickListener);
	}	
	
	/**
	 * 切换fragment
	 */
	private void replaceFragment() {	
		// Each call builds a new child fragment. Keeping the chart in bankCardFragment lets
		// onEventMainThread update it in place later.
		FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
		Fragment showFragment;
		if (isOriginalState) {
			showFragment=OriginalStateFragment.newInstance(R.layout.originalstate_bankcard);
		}else {
			bankCardFragment = BankCardBalanceLineChartFragment.newInstance(moneyInRecently7Day);
			showFragment = bankCardFragment;
		}		
		transaction.replace(R.id.fr, showFragment);
		transaction.commit();
	}	

	/**
	 * 弹出计算器视图
	 */
	@SuppressLint("NewApi") 
	private void popupCalculatorView() {
		// The calculator starts from the same formatted balance that the dismiss listener compares
		// against, so confirming an unchanged value sends nothing.
		CalculatorView view = CalculatorView.newInstance(R.drawable.account_bankcard,"我的零钱",MathUtil.formatDecimal2(currentBalance));
		view.show(getFragmentManager(), "");
		view.setCancelable(false);
		view.setDialogDismissListener(diaLogDismisslistener);
	}
	
	/**
	 *从数据库获取要显示的"笔记"数据
	 */
	 public void loadRecordData() {
		 List<RecordDetailInfo> list=RecordDetailEngine.getRecordDetailInfosByDate(context, userId,ACCOUNTID,"");
		 recordInfos.clear();
		 recordInfos.addAll(list);
		 // Only the returned list is cleared. recordInfos keeps its own copies of the references.
		 list.clear();
		 // isOriginalState becomes true when no records were found, and it drives both the
		 // empty-state child and the scroll reset.
		 isOriginalState =ListUtil.isEmpty(recordInfos);
	}
	 
	private AdapterView.OnItemClickListener  onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list has a header row, so positions are shifted by one relative to recordInfos;
			// the header and the "no records" row are not records.
			if (position < 1 || position > recordInfos.size()) {
				return;
			}
			// The header takes position 0, so position 1 maps to recordInfos index 0.
			RecordDetailInfo recordInfo=recordInfos.get(position-1);
			// Only records with systemGenerated equal to 0 open the delete dialog, and recordId
			// keeps the chosen record for the delete request.
			if (recordInfo.systemGenerated==0) {
				recordId=recordInfo.recordID;
				popupChooseBankCardView();
			}
		}
	};

	@SuppressLint("NewApi") 
	private void popupChooseBankCardView() {
		view_Dialog = LayoutInflater.from(context).inflate(R.layout.bankcard_change, null);
		TextView tv_Cancel = (TextView) view_Dialog.findViewById(R.id.tv_cancel);		
		TextView tv_delete= (TextView) view_Dialog.findViewById(R.id.tv_deleterecord);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();	
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		// 设置窗口距离底部位置的便宜量
		params.y = DensityUtil.dip2px(context,5);
		window.setAttributes(params);
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace anything set earlier.
		window.setContentView(view_Dialog);
		// Both rows share onClickListener, which dismisses this dialog before acting.
		tv_Cancel.setOnClickListener(onClickListener);
		tv_delete.setOnClickListener(onClickListener);
	}	

	/**
	 * 再记一笔界面dismiss，刷新怕数据
	 * @param accountIds
	 */
	@SuppressLint("NewApi") 
	public void onEventMainThread(List<String> accountIds) {
		// Called on the main thread by EventBus. If ACCOUNTID appears twice in the list, the whole
		// refresh runs twice.
		for (String accountId : accountIds) {
			if (ACCOUNTID.equals(accountId)) {
				loadRecordData();
				loadAccountData();
				setAccountMoney();
				// A visible chart is updated in place. Otherwise, for example when moving from the
				// empty state to having records, the child is replaced.
				if (!isOriginalState&&bankCardFragment!=null&&bankCardFragment.isVisible()) {
					bankCardFragment.updateData(moneyInRecently7Day);
				}else {
					replaceFragment();
				}
				adapter.notifyDataSetChanged();
				// With no records, the list scrolls back to its top row.
				if (isOriginalState) {
					myListView.setSelection(0);
				}
				// The progress dialog shown before an upload or delete is also closed here once
				// fresh data arrives.
				if (pd!=null) {
					pd.dismiss();
				}	
			}
		}
	}
	
	private CalculatorView.OnDialogDismissListener	diaLogDismisslistener= new CalculatorView.OnDialogDismissListener() {
		
		@Override
		public void onDialogDismiss(String str) {
			//收起键盘的时候判断是否是开始第一次点击，是就跳出遮罩页3
			int clickCount=SPUtil.getInt(context, "clickCount", 0);
			// clickCount steps from 0 to 1 on the first dismiss, which also opens MaskActivity_3,
			// and from 1 to 2 on the next. After that it stays unchanged. While it is 1, the notes
			// button opens MaskActivity_2 instead of the calculator.
			if (clickCount==0) {		
				startActivity(new Intent(context,MaskActivity_3.class));
				SPUtil.putInt(context, "clickCount", clickCount+1);
			}else if(clickCount==1){
				SPUtil.putInt(context, "clickCount", clickCount+1);
			}
			
			// Nothing is sent when the calculator returns an empty string or the unchanged
			// formatted balance.
			if (!TextUtils.isEmpty(str)&&!str.equals(MathUtil.formatDecimal2(currentBalance))) {
				showProgressBar();
				UploadRecordAttributeInfo attributeInfo=new UploadRecordAttributeInfo("1","200",str,"200");
				List<UploadRecordAttributeInfo> list = new ArrayList<UploadRecordAttributeInfo>();
				list.add(attributeInfo);
				String retmessage = JSONArray.toJSONString(list);

				JSONObject object = new JSONObject();
				object.put("cmdID", "4001");
				object.put("token", token);
				object.put("retmessage", retmessage);
				String jsonStr = object.toString();		
				// showProgressBar has already run, so pd is non-null when handed to the error
				// listener.
				HttpUtil.sendPostRequest(context, listener_Upload, new RequestErrorListener(context,pd), jsonStr);
				
			}
			
		}
	};
	
	private Response.Listener<String> listener_Upload = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			JSONObject object=JSONObject.parseObject(response);
			int retcode=object.getIntValue("retcode");
			if (pd!=null) {
				pd.dismiss();
			}
			// A retcode of 0 refreshes both accounts, 1 logs the user out through reload, 2 and 3
			// show a toast, and any other value is ignored.
			switch (retcode) {
			case 0:
				UpdateAllDataEngine engine = new UpdateAllDataEngine(context,userId, token,Arrays.asList(ACCOUNTIDS));
				engine.updateAllData();		
				
				break;

			case 1:
				reload();
				break;
				
			case 2:		
				Toast.makeText(context, "没有找到对应的记录", Toast.LENGTH_SHORT).show();
				break;
				
			case 3:		
				Toast.makeText(context, "上传失败,其他原因", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every click closes the current choice dialog first, including clicks on the delete
			// and cancel rows.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.tv_deleterecord:
				UploadRecordAttributeInfo attributeInfo = new UploadRecordAttributeInfo(recordId, "3");
				List<UploadRecordAttributeInfo> list = new ArrayList<UploadRecordAttributeInfo>();
				list.add(attributeInfo);
				String retmessage = JSONArray.toJSONString(list);

				JSONObject object = new JSONObject();
				object.put("cmdID","4001");
				object.put("token", token);
				object.put("retmessage",retmessage);
				// The progress dialog is created before the request so that the error listener
				// receives a non-null pd even on the first request.
				showProgressBar();
				HttpUtil.sendPostRequest(context, listener_Delete, new RequestErrorListener(context,pd), object.toString());
				
				break;
			case R.id.btn_notes:
				int clickCount=SPUtil.getInt(context, "clickCount", 0);
				// With clickCount at 1, the calculator opens only after MaskActivity_2 returns
				// result 102 for request 101, which onActivityResult handles.
				if (clickCount==1) {
					Intent i=new Intent(context, MaskActivity_2.class);
					i.putExtra("type", 0);
					startActivityForResult(i,101);
				}else {
					popupCalculatorView();
				}
				break;				
			default:
				break;
			}
		}
	};
	
	private Response.Listener<String> listener_Delete = new Response.Listener<String>() {

		@SuppressLint("NewApi") 
		@Override
		public void onResponse(String response) {
			JSONObject object=JSONObject.parseObject(response);
			int retcode=object.getIntValue("retcode");
			if (pd!=null) {
				pd.dismiss();
			}
			switch (retcode) {
			case 0:
				Toast.makeText(context, "记录删除成功", Toast.LENGTH_SHORT).show();
				// The local record is deleted only after the server reports success.
				RecordDetailEngine.deleteRecord(context, recordId);
				UpdateAllDataEngine engine = new UpdateAllDataEngine(context,userId, token,Arrays.asList(ACCOUNTIDS));
				engine.updateAllData();		
				
				break;

			case 1:
				reload();
				break;
				
			case 2:		
				Toast.makeText(context, "没有找到对应的记录", Toast.LENGTH_SHORT).show();
				break;
				
			case 3:		
				Toast.makeText(context, "删除记录失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate so that EventBus stops delivering to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Session过期重新加载
	 */
	private void reload() {
		startActivity(new Intent(context, LoadActivity.class));
		Toast.makeText(context, "登录失效,请重新登录!", Toast.LENGTH_SHORT).show();
		((MainActivity) context).finish();
	}	
	
	private void showProgressBar() {
		// Created lazily once and then reused for every request.
		if (pd == null) {
			pd = MyProgressDialog.show(context, null, false, null);
		} else {
			pd.show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==101&&resultCode==102) {
			popupCalculatorView();
		}
	}
	
	private void setAccountMoney() {
		String moneyStr="暂无统计";
		int textColor=R.color.digit_panel;
		int textSize=12;
		// With no records and a balance of 0 or less, the label shows the "暂无统计" placeholder at
		// 12sp. Any record, or for example a balance of 3.5, shows the formatted amount at 17sp in
		// the profit color.
		if (!ListUtil.isEmpty(recordInfos) || currentBalance > 0) {
			moneyStr="￥  "+ MathUtil.formatDecimal2(currentBalance);
			textColor=R.color.text_profit;
			textSize=17;
		}
		tv_money.setText(moneyStr);	
		tv_money.setTextColor(context.getResources().getColor(textColor));
		tv_money.setTextSize(textSize);
	}
	 @Override 
	 public void onResume() {   
	     super.onResume();    
	     // Paired with onPageEnd in onPause so that the analytics page duration covers only the
	     // time the page is in the foreground.
	     MobclickAgent.onPageStart("BankCardFragment"); //统计页面
	     
	 }
	 
	 @Override 
	 public void onPause() {
	     super.onPause();
	     MobclickAgent.onPageEnd("BankCardFragment"); 
	 }	
}
