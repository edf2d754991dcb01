/*
 * Refreshes a user's account and transaction data from the server into local storage.
 * updateAllData first asks for the user's account ids, and a successful reply goes to
 * processAccountIdData. That method stores the child ids and calls updateAccountInfo, which posts
 * account-detail requests and one record request per three-character parent id, counting each in
 * totalCount_Request. Every reply or failure of those requests raises totalCount_Response and
 * calls processResponse. Once the two counts are equal, processResponse publishes accountIds on
 * EventBus and reports success, or reports failure if no insert succeeded.
 */
package com.talderix.android.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderix.android.activity.LoadActivity;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.bean.RequestAccountDetailParamsInfo;
import com.talderix.android.bean.RequestAccountIdsParamsInfo;
import com.talderix.android.bean.RequestRecordDetailParamsInfo;
import com.talderix.android.bean.ResponseAccountIdsInfo;
import com.talderix.android.dao.AccountDetailDAO;
import com.talderix.android.dao.ChildAccountIdsDAO;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.ListUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.SPUtil;
import com.talderix.android.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询账户下全量数据
 */
public class UpdateAllDataEngine {

	protected int count_Record;
	// 用户id
	private String userId;

	// 接口使用参数
	private String token;

	// 上下文变量
	private Context context;

	// 更新数据监听器
	private UpdateFinishListener updateFinishListener;

	// 请求次数
	private int totalCount_Request;

	// 响应次数
	private int totalCount_Response;

	private List<String> parentIds = new ArrayList<String>();

	private List<String> accountIds;
	/**
	 * Branches on retcode: 0 continues the update, 1 opens LoadActivity with the userId and
	 * finishes the current screen, which requires context to be an Activity, 2 shows a failure
	 * toast, and any other code does nothing.
	 */
	Response.Listener<String> listener_Query = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			int retcode = JSONObject.parseObject(response).getIntValue("retcode");
			switch (retcode) {
			case 0:
				processAccountIdData(response);
				break;
			case 1:
				Intent intent = new Intent(context, LoadActivity.class);
				intent.putExtra("userId", userId);
				context.startActivity(intent);
				((Activity) context).finish();
				break;
			case 2:
				Toast.makeText(context, "数据更新失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Set true by every success callback whose parsing and insertion did not throw, and never
	 * reset. updateFailed in processResponse is reached only when no callback got that far.
	 */
	private boolean isInsertSuccsuss;

	/**
	 * Counts the reply before parsing, so a parse or insert exception still moves the tally toward
	 * totalCount_Request.
	 */
	private Response.Listener<String> listener_Account = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			LogUtil.d("test", "得到响应流,开始插入");
			totalCount_Response++;
			LogUtil.d("test", "账户信息:" + response);
			try {
				List<AccountDetailInfo> accDetailInfos = ParseResponse2Bean
						.parseResponse2AccountDetailInfos(response, userId,
								context);
				CopyOfAccountDetailEngine.insertAccountDetailInfos(context,
						accDetailInfos);
				isInsertSuccsuss = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			processResponse();
		}
	};

	private Response.Listener<String> listener_Record = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			LogUtil.d("test", "流水:" + response);

			totalCount_Response++;
			try {
				List<RecordDetailInfo> recordDetailInfos = ParseResponse2Bean
						.parseResponse2RecordDetailInfos(response, userId,
								context);
				RecordDetailEngine.insertRecordDetailInfos(context,
						recordDetailInfos);
				isInsertSuccsuss = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			processResponse();
		}
	};

	/**
	 * A failed record request still counts as a response; without this, processResponse would
	 * never see the counts match.
	 */
	private Response.ErrorListener errorListener_Record = new Response.ErrorListener() {
		// 请求失败处理
		@Override
		public void onErrorResponse(VolleyError error) {
			totalCount_Response++;
			processResponse();
		}
	};

	/**
	 * A failed account-id query ends the update at once: no detail requests have been sent, so
	 * only updateFailed is called.
	 */
	private Response.ErrorListener errorListener_Query = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (updateFinishListener != null) {
				updateFinishListener.updateFailed();
			}
		}
	};

	/**
	 * Takes a known account list but no listener, so completion is signalled only through
	 * EventBus. If this list is non-empty, processAccountIdData keeps it instead of the server's.
	 */
	public UpdateAllDataEngine(Context context, String userId, String token,
			List<String> accountIds) {
		this.context = context;
		this.userId = userId;
		this.token = token;
		this.accountIds = accountIds;
	}

	/**
	 * Leaves accountIds null, so processAccountIdData fills it with every non-empty id from the
	 * server.
	 */
	public UpdateAllDataEngine(Context context, String userId, String token,
			UpdateFinishListener updateFinishListener) {
		this.context = context;
		this.userId = userId;
		this.token = token;
		this.updateFinishListener = updateFinishListener;
	}

	/**
	 * 更新所有数据
	 */
	public void updateAllData() {
		String jsonStr = JSON.toJSONString(new RequestAccountIdsParamsInfo(
				token));
		HttpUtil.sendPostRequest(context, listener_Query, errorListener_Query,
				jsonStr);
	}

	/**
	 * 更新账户信息
	 */
	public void updateAccountInfo() {
		// Expects accountIds to be set, as processAccountIdData does before calling it. Each id
		// may add an account-detail request and a record request to totalCount_Request.
		AccountDetailDAO dao_Account = new AccountDetailDAO(context);
		RecordDetailEngine engine = new RecordDetailEngine(context);
		String currentDate = TimeUtils.formatDate(context,
				System.currentTimeMillis());
		String startDate_Account;

		for (String accountId : accountIds) {
			LogUtil.d("UpdateAllDataEngine", "账户id:" + accountId);
			if (accountId.equals("600")) {
				// 600账户不同步账户数据
			} else {
				// 800、400做单独处理：从数据库查询上次日期，向后一天开始，最多向前7天
				if ("800".equals(accountId) || "400".equals(accountId)) {
					// For 800 and 400 the start is the day after the latest stored date, or today
					// if that stored date is already today. A positive compareDates result against
					// the date seven days back replaces the start with that date.
					startDate_Account = dao_Account.getAccountLatestTime(
							userId, accountId);
					String before7Days = CalendarUtil.calculateDates(context,
							-7);
					if (!currentDate.equals(startDate_Account)) {
						startDate_Account = CalendarUtil.calculateDates(context, startDate_Account, 1);
						int disDays = CalendarUtil.compareDates(
								startDate_Account, before7Days);
						if (disDays > 0) {
							startDate_Account = before7Days;
						}
					}
				} else {
					// Every other account except 600, which sends no account request, asks only
					// for the current date.
					startDate_Account = currentDate;
				}
				RequestAccountDetailParamsInfo paramsInfo_Account = new RequestAccountDetailParamsInfo(
						token, accountId, startDate_Account);
				String jsonStr_Account = JSON.toJSONString(paramsInfo_Account);
				HttpUtil.sendPostRequest(context, listener_Account,
						new QueryAccountDetailErrorListener(accountId),
						jsonStr_Account);
				totalCount_Request++;
				LogUtil.d("test", "账户信息请求参数:" + jsonStr_Account);
			}

			// Leaving the loop here means 800 gets no record request, and ids listed after it are
			// not processed at all.
			if (accountId.equals("800")) {
				break;
			}
			/**
			 * 更新流水信息
			 */
			if (accountId.length() > 3) {
				accountId = accountId.substring(0, 3);
			}
			// parentIds allows one record request per parent. It is a field that is never cleared,
			// so calling updateAccountInfo again on the same instance sends no record request for
			// parents already seen.
			if (!parentIds.contains(accountId)) {
				String startDate_Record = engine
						.getRecordLastUpdateTimeByAccountId(userId, accountId);
				String jsonStr_Record = JSON
						.toJSONString(new RequestRecordDetailParamsInfo(token,
								accountId, startDate_Record));
				HttpUtil.sendPostRequest(context, listener_Record,
						errorListener_Record, jsonStr_Record);
				parentIds.add(accountId);
				totalCount_Request++;
				LogUtil.d("test", "流水请求参数:" + jsonStr_Record);
			}

		}
	}

	/**
	 * 处理账户id返回数据
	 * 
	 * @param response
	 */
	private void processAccountIdData(String response) {
		ChildAccountIdsDAO dao = new ChildAccountIdsDAO(context);

		// Promotion data is saved whenever the reply parses, even when the reply carries no
		// account ids.
		ResponseAccountIdsInfo info = JSON.parseObject(response,
				ResponseAccountIdsInfo.class);
		if (info != null) {
			List<ResponseAccountIdsInfo.Retmesaage> retmessages = info.retmessage;

			if (info != null) {
				SPUtil.savePromotionInfo(context, info.promotion);
			}

			// With no ids, the method returns before any detail request is sent and before child
			// ids are stored.
			if (retmessages == null || retmessages.size() <= 0) {
				// 未查到用户id;不处理
				return;
			}
			List<String> allAccountIds = new ArrayList<String>();
			List<String> childAccountIds = new ArrayList<String>();

			for (ResponseAccountIdsInfo.Retmesaage retmesaage : retmessages) {
				String accountId = retmesaage.accountID;
				LogUtil.d("test", "用户id查询:" + accountId);
				if (!TextUtils.isEmpty(accountId)) {
					allAccountIds.add(accountId);

					if (accountId.length() > 3) {
						childAccountIds.add(accountId);
					}

				}
			}

			// A non-empty list given to the first constructor takes precedence over the server's
			// list; the server's child ids are still stored below.
			if (ListUtil.isEmpty(accountIds)) {
				accountIds = allAccountIds;
			}
			updateAccountInfo();
			dao.updateChildAccountIds(userId, childAccountIds);
		}
	}

	/**
	 * 处理响应
	 */
	private void processResponse() {
		LogUtil.d("test", "请求次数:" + totalCount_Request);
		LogUtil.d("test", "响应次数:" + totalCount_Response);

		// Acts only when the tally equals totalCount_Request; one successful insert from any reply
		// is enough for the success path.
		if (totalCount_Response == totalCount_Request) {
			if (isInsertSuccsuss) {
				EventBus.getDefault().post(accountIds);
				if (updateFinishListener != null) {
					updateFinishListener.updateSuccess();
				}
			} else {
				if (updateFinishListener != null) {
					updateFinishListener.updateFailed();
				}
			}
		}

	}

	/**
	 * Handles an account-detail reply with the same counting, parsing and storage steps as
	 * listener_Account.
	 */
	private class QueryAccountDetailListener implements Response.Listener<String> {
		private String accountId;

		public QueryAccountDetailListener(String accountId) {
			this.accountId = accountId;
		}

		@Override
		public void onResponse(String response) {
			LogUtil.d("test", "得到响应流,开始插入");
			totalCount_Response++;
			LogUtil.d("test", "账户信息:" + response);
			try {
				List<AccountDetailInfo> accDetailInfos = ParseResponse2Bean
						.parseResponse2AccountDetailInfos(response, userId,
								context);
				CopyOfAccountDetailEngine.insertAccountDetailInfos(context,
						accDetailInfos);
				isInsertSuccsuss = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			processResponse();

		}

	}

	/**
	 * Error handler for one account, so the toast can name the failed account; it still counts the
	 * failure as a response so the counts can meet.
	 */
	private class QueryAccountDetailErrorListener implements Response.ErrorListener {

		private String accountId;

		public QueryAccountDetailErrorListener(String accountId) {
			this.accountId = accountId;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			String accountName = AccountInfoUtil
					.getAccountNameByAccountId(accountId);
			Toast.makeText(context, accountName + "账户数据更新失败",
					Toast.LENGTH_SHORT).show();
			totalCount_Response++;
			processResponse();
		}

	}

	/**
	 * updateSuccess comes after all replies when at least one was stored; updateFailed comes when
	 * none was stored or the id query itself fails.
	 */
	public interface UpdateFinishListener {
		void updateSuccess();

		void updateFailed();
	}
}
