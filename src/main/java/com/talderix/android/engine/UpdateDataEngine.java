/*
 * Pulls a user's account details and records from the server into local storage.
 * queryAllAccountIdByUserId posts a command with the token. Its listener saves the child account
 * IDs and calls updateAccountDataByAccountId once for each ID, which posts up to two requests
 * whose start dates come from locally stored last-update dates. The response listeners parse each
 * reply and insert the rows through the DAO and engine classes. Context, userId and token are
 * fixed at construction and shared by every request and listener.
 */
package com.talderix.android.engine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.talderix.android.activity.LoadActivity;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.bean.RequestAccountDetailParamsInfo;
import com.talderix.android.bean.RequestRecordDetailParamsInfo;
import com.talderix.android.bean.ResponseAccountIdsInfo;
import com.talderix.android.dao.ChildAccountIdsDAO;
import com.talderix.android.dao.RecordDetailDAO;
import com.talderix.android.listener.RequestErrorListener;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:更新账户和流水数据
 */
public class UpdateDataEngine {

    private RecordDetailEngine recordDetailEngine;
    private Context context;

    private String userId;
    private String token;

    public UpdateDataEngine(Context context, String userId, String token) {
        this.context = context;
        recordDetailEngine = new RecordDetailEngine(context);

        this.userId = userId;
        this.token = token;
    }

    /**
     * 更新数据
     *
     * @param accountId 账户ID
     */
    public void updateAccountDataByAccountId(String accountId) {

        // Today's date in the format TimeUtils produces. Accounts other than 800 and 400 use it as
        // the start date, and for those two it is compared with the stored last-update date.
        String currentDate = TimeUtils.formatDate(context, System.currentTimeMillis());

        //账户600不查询账户明细
        if (!"600".equals(accountId)) {
            String startDate;

            //账户800和400从上次更新日期的后一天开始查询,最多查询最近七天的数据
            if ("800".equals(accountId) || "400".equals(accountId)) {

                String before7Days = CalendarUtil.calculateDates(context, -7);
                startDate = CopyOfAccountDetailEngine.getLatestUpdateTimeByAccountId(context, userId, accountId);
                // If the stored last-update date is already today, the start stays on today.
                // Otherwise the day after it is used, so rows that are already saved are not
                // fetched again.
                if (!currentDate.equals(startDate)) {
                    startDate = CalendarUtil.calculateDates(context,
                            startDate, 1);//最后更新日期加一天,否则会查到已经存储的数据
                    // When compareDates returns a positive value for the new start against the
                    // date seven days back, the start is replaced by that earlier date.
                    int disDays = CalendarUtil.compareDates(startDate, before7Days);
                    if (disDays > 0) {
                        startDate = before7Days;
                    }
                }
            } else {
                startDate = currentDate;
            }

            // The detail request uses the full account ID, before the truncation below. Replies go
            // to listener_Account and failures go to RequestErrorListener.
            final RequestAccountDetailParamsInfo paramsInfo_Account = new RequestAccountDetailParamsInfo(token, accountId, startDate);
            String jsonStr_Account = JSON.toJSONString(paramsInfo_Account);

            HttpUtil.sendPostRequest(context, listener_Account,new RequestErrorListener(context), jsonStr_Account);
            LogUtil.d("test", "账户信息请求参数:" + jsonStr_Account);
        }

        //账户800不查询流水
        if (!"800".equals(accountId)) {

            // The 800 check above runs on the full ID, so only an exact "800" skips this block. A
            // longer ID such as "4001" is cut to its first three characters, "400", before the
            // record date lookup and the request.
            if (accountId.length() > 3) {
                //更新流水,用accountId的前三位去查
                accountId = accountId.substring(0, 3);
            }

            String startDate = recordDetailEngine.getRecordLastUpdateTimeByAccountId(userId, accountId);

            final RequestRecordDetailParamsInfo paramsInfo_Record = new RequestRecordDetailParamsInfo(token, accountId, startDate);
            String jsonStr_Record = JSON.toJSONString(paramsInfo_Record);
            // Records are requested with no error listener, so a failed request gets none of the
            // handling that RequestErrorListener gives the detail request.
            HttpUtil.sendPostRequest(context, listener_Record, null, jsonStr_Record);
            LogUtil.d("test", "流水信息请求参数:" + jsonStr_Record);
        }

    }

    /**
     * 通过用户ID查询该用户下所有账户ID的信息
     */
    public void queryAllAccountIdByUserId() {

        // The ID query carries only command "2001" and the token; userId is not part of the
        // request body.
        JSONObject object = new JSONObject();
        object.put("cmdID", "2001");
        object.put("token", token);
        final String paramJson = object.toJSONString();
        HttpUtil.sendPostRequest(context, listener_AccountId,new RequestErrorListener(context), paramJson);
    }

    /**
     * 新增账户明细信息
     */
    private Response.Listener<String> listener_Account = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            JSONObject jsonObject = JSONObject.parseObject(response);
            int retCode = jsonObject.getIntValue("retcode");
            // retcode 0 stores the rows, 1 opens LoadActivity with the userId, and 2 shows a retry
            // toast. Any other code is ignored.
            switch (retCode) {
                case 0:
                    LogUtil.d("test", "账户信息:" + response);
                    /** 新增账户信息*/
                    try {
                        // A parse or insert failure is caught and printed, so that reply is
                        // dropped without any notice to the user.
                        List<AccountDetailInfo> accountDetailInfos = ParseResponse2Bean.parseResponse2AccountDetailInfos(
                                response, userId, context);
                        CopyOfAccountDetailEngine.insertAccountDetailInfos(context, accountDetailInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:

                    Intent intent = new Intent(context, LoadActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                    break;
                case 2:
                    Toast.makeText(context, "数据更新失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * 查询账户ID
     */
    private Response.Listener<String> listener_AccountId = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            JSONObject jsonObject = JSONObject.parseObject(response);
            int retCode = jsonObject.getIntValue("retcode");
            switch (retCode) {
                case 0:
                    // On success the IDs are stored, and each ID triggers its own detail and
                    // record requests.
                    processAccountIdData(response);
                    break;
                case 1:
                    Intent intent = new Intent(context, LoadActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                    break;
                case 2:
                    Toast.makeText(context, "数据查询失败,请重试!", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };


    /**
     * 处理账户ID数据,存贮到本地
     */
    private void processAccountIdData(String response) {
        ChildAccountIdsDAO dao = new ChildAccountIdsDAO(context);
        ResponseAccountIdsInfo info = JSON.parseObject(response, ResponseAccountIdsInfo.class);
        if (info != null) {
            List<ResponseAccountIdsInfo.Retmesaage> retmessages = info.retmessage;
            // Nothing is stored when the reply has no entries, so the previously saved child IDs
            // stay as they were.
            if (retmessages != null && retmessages.size() > 0) {
                List<String> accountIds = new ArrayList<>();
                List<String> childAccountIds = new ArrayList<>();

                for (ResponseAccountIdsInfo.Retmesaage retmesaage : retmessages) {
                    String accountId = retmesaage.accountID;
                    LogUtil.d("test", "用户id查询:" + accountId);
                    if (!TextUtils.isEmpty(accountId)) {
                        accountIds.add(accountId);
                        // IDs longer than three characters count as child accounts. For example,
                        // "4001" is saved as a child and "400" is not.
                        if (accountId.length() > 3) {
                            //子账户
                            childAccountIds.add(accountId);
                        }
                        // Requests start inside the loop, before the child ID list is written
                        // below.
                        updateAccountDataByAccountId(accountId);
                    }

                }
                // Called once per reply with the full child list. The list is empty when every ID
                // has three characters or fewer.
                dao.updateChildAccountIds(userId, childAccountIds);
            }

        }
    }

    /**
     * 新增流水
     */
    private Response.Listener<String> listener_Record = new Response.Listener<String>() {

        @Override
        public void onResponse(final String response) {

            // Unlike the other listeners, this one checks no retcode. Every reply is parsed and
            // inserted, and any exception is printed and swallowed.
            final RecordDetailDAO dao = new RecordDetailDAO(context);

            LogUtil.d("test", "流水:" + response);
            try {
                List<RecordDetailInfo> recordDetailInfos = ParseResponse2Bean.parseResponse2RecordDetailInfos(
                        response, userId, context);
                dao.insertRecordDetailInfos(recordDetailInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
