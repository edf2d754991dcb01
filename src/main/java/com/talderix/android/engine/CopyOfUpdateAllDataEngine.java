/*
 * Syncs a user's data from the server in two stages and reports completion over EventBus.
 * updateAllData posts the token. listener_Query turns the reply into account ids, then
 * updateAllAccountInfo requests account detail for each id except "600" and record flow once per
 * three-character parent id. Every account or record reply, success or error, increments
 * totalCount_Response. processResponse posts accountIdsArr when that count equals
 * totalCount_Request, or shows a toast if no reply parsed. A failed or empty query posts an empty
 * String array instead. The counters and parentIds live on the instance and are never reset, so
 * one instance serves one run.
 */
package com.talderix.android.engine;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.bean.RequestAccountDetailParamsInfo;
import com.talderix.android.bean.RequestAccountIdsParamsInfo;
import com.talderix.android.bean.RequestRecordDetailParamsInfo;
import com.talderix.android.bean.ResponseAccountIdsInfo;
import com.talderix.android.dao.AccountDetailDAO;
import com.talderix.android.dao.ChildAccountIdsDAO;
import com.talderix.android.dao.RecordDetailDAO;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CopyOfUpdateAllDataEngine {

    protected int count_Record;
    private Context context; // 上下文环境
    /**
     * Any reply that parses without an exception sets this to true, and nothing sets it back to
     * false, so a single good reply is enough for the success post.
     */
    private boolean insertSuccsuss;
    private int totalCount_Request; // 请求总次数
    private int totalCount_Response; // 收到的响应总次数
    private String userId; // 用户ID
    private String token; // token
    private String[] accountIdsArr; // 全部响应处理完后通过EventBus发送

    private AccountDetailDAO accountDetailDAO;
    /**
     * Holds the three-character ids whose record flow has already been requested, so children that
     * share a parent trigger only one record request.
     */
    private List<String> parentIds = new ArrayList<String>();

    /**
     * 构造方法
     * 
     * @param context
     * @param userId
     * @param token
     * @param accountIds
     */
    public CopyOfUpdateAllDataEngine(Context context, String userId, String token, String[] accountIds) {
        this.context = context;
        this.userId = userId;
        this.token = token;
        this.accountIdsArr = accountIds;
    }

    /**
     * 更新全部数据
     */
    public void updateAllData() {
        // Only the token is sent; the reply goes to listener_Query, or to errorListener_Query on
        // failure.
        String jsonStr = JSON.toJSONString(new RequestAccountIdsParamsInfo(token));
        HttpUtil.sendPostRequest(context, listener_Query, errorListener_Query, jsonStr);
    }

    Response.Listener<String> listener_Query = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // A null parse result shows a toast and posts the empty array of a failed query.
            ResponseAccountIdsInfo info = JSON.parseObject(response, ResponseAccountIdsInfo.class);

            if (info == null) {
                Toast.makeText(context, "更新数据失败", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new String[] {});
                return;
            }

            List<ResponseAccountIdsInfo.Retmesaage> retmessages = info.retmessage;

            // An empty id list returns before any request is sent, so processResponse never runs;
            // the empty array of a failed query is posted instead.
            if (retmessages == null || retmessages.size() <= 0) {
                EventBus.getDefault().post(new String[] {});
                return;
            }

            // 获取用户拥有的所有账户id集合
            List<String> accountIds = new ArrayList<String>();
            // 所获得用户所拥有的子账户id集合
            List<String> childAccountIds = new ArrayList<String>();
            // Blank ids are skipped. An id longer than three characters is kept for the detail
            // request and also saved as a child id; an id like 10001 is requested itself and later
            // reduced to parent 100 for records.
            for (ResponseAccountIdsInfo.Retmesaage retmesaage : retmessages) {
                String accountId = retmesaage.accountID;
                LogUtil.d("test", "用户id查询:" + accountId);
                if (!TextUtils.isEmpty(accountId)) {
                    accountIds.add(accountId);
                    // 获取所有的子账户id
                    if (accountId.length() > 3) {
                        childAccountIds.add(accountId);
                    }
                }
            }

            // 不请求800账户的数据
            accountIds.remove("800");

            // 更新该用户的父子账户信息
            updateAllAccountInfo(accountIds);
 
            // 保存用户的子账户id
            ChildAccountIdsDAO dao_ChildAccountId = new ChildAccountIdsDAO(context);
            // Child ids are stored under userId only after all requests have been sent.
            dao_ChildAccountId.updateChildAccountIds(userId, childAccountIds);

        }
    };

    /**
     * 更新该用户的父子账户信息
     * 
     * @param accountIds
     */
    public void updateAllAccountInfo(List<String> accountIds) {

        // One DAO and one RecordDetailEngine serve every account in the loop.
        AccountDetailDAO dao_Account = new AccountDetailDAO(context);
        RecordDetailEngine engine = new RecordDetailEngine(context);

        for (String accountId : accountIds) {
            LogUtil.d("UpdateAllDataEngine", "账户id:" + accountId);
            // 600账户不请求账户信息
            if (!accountId.equals("600")) {

                // 今天的日期
                long currentTimeMillis = System.currentTimeMillis();
                // The current date is recomputed for each account.
                String currentDate = TimeUtils.formatDate(context, currentTimeMillis);

                // 7天前的日期
                String date = CalendarUtil.calculateDates(context, -7);
                // 该账户在数据库中最后记录的日期
                String startDate_Account = dao_Account.getAccountLatestTime(userId, accountId);
                // isToday is a single field shared by every account, so each request's own value is
                // put back into it just before listener_Account handles that request's response.
                if (currentDate.equals(startDate_Account)) {
                    // 今天已有记录,只需更新
                    isToday = true;
                } else {
                    isToday = false;
                    // 起始日期为最后记录日期的后一天,最早为7天前
                    startDate_Account = CalendarUtil.calculateDates(context, startDate_Account, 1);
                    int disDays = CalendarUtil.compareDates(date, startDate_Account);
                    if (disDays < 0) {
                        startDate_Account = date;
                    }
                }

                LogUtil.d("test", "通过账户ID请求账户信息:" + accountId + ",日期:" + startDate_Account);
                RequestAccountDetailParamsInfo paramsInfo_Account = new RequestAccountDetailParamsInfo(token, accountId,
                        startDate_Account);
                String jsonStr_Account = JSON.toJSONString(paramsInfo_Account);
                // 请求账户信息
                final boolean today = isToday;
                // The wrapper forwards to listener_Account, so every account reply shares that
                // listener's counting and storage, while failures go straight to
                // errorListener_Account.
                HttpUtil.sendPostRequest(context, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        isToday = today;
                        listener_Account.onResponse(response);
                    }
                }, errorListener_Account, jsonStr_Account);
                // A request is counted as soon as it is sent, so each one needs exactly one reply
                // or error before completion can fire.
                totalCount_Request++;
                LogUtil.d("test", "账户信息请求参数:" + totalCount_Request + ",账户:" + accountId);
            }

            // Child ids are cut to their first three characters, so record flow is requested per
            // parent; "600" skips the detail request above but still reaches this request.
            if (accountId.length() > 3) {
                accountId = accountId.substring(0, 3);
            }
            if (!parentIds.contains(accountId)) {
                // Records are requested from the last update time that RecordDetailEngine reports
                // for the parent.
                String startDate_Record = engine.getRecordLastUpdateTimeByAccountId(userId, accountId);
                RequestRecordDetailParamsInfo paramsInfo_Record = new RequestRecordDetailParamsInfo(token, accountId,
                        startDate_Record);
                String jsonStr_Record = JSON.toJSONString(paramsInfo_Record);
                // 请求流水信息
                HttpUtil.sendPostRequest(context, listener_Record, errorListener_Record, jsonStr_Record);
                // parentIds is never cleared, so a later call on the same instance skips parents whose
                // records were already requested.
                parentIds.add(accountId);
                totalCount_Request++;
                LogUtil.d("test", "流水请求:" + totalCount_Request + ",账户:" + accountId);
            }
        }
    }

    /**
     * This flag decides whether listener_Account updates existing rows or inserts new ones.
     */
    private boolean isToday;

    private Response.Listener<String> listener_Account = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            LogUtil.d("test", "得到响应流,开始插入");
            // The reply is counted before parsing, so a reply that fails to parse still moves the
            // completion count forward.
            totalCount_Response++;
            
            LogUtil.d("test", "账户信息:" + response);
            List<AccountDetailInfo> accDetailInfos = null;
            // A parse failure is only printed. The response still counts but does not set
            // insertSuccsuss.
            try {
                accDetailInfos = ParseResponse2Bean.parseResponse2AccountDetailInfos(response, userId, context);
                insertSuccsuss = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The DAO is created lazily on the first reply and reused for later ones.
            if (accountDetailDAO == null) {
                accountDetailDAO = new AccountDetailDAO(context);
            }
            
            // When today's rows already existed, the parsed rows replace them; otherwise they are
            // added as new rows.
            if (isToday) {
                accountDetailDAO.updateAccountDetailInfo(accDetailInfos);   
            } else {
                accountDetailDAO.insertAccountDetailInfos(accDetailInfos);
            }
            processResponse();
        }
    };

    /**
     * A failed account request still counts as a reply so the final check can fire; nothing is
     * written.
     */
    private Response.ErrorListener errorListener_Account = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            totalCount_Response++;
            processResponse();

        }
    };

    public void updateAccountDetailInfoByAccountId(String token, String accountId) {

    }
    
    /**
     * Created lazily by listener_Record and reused for each record reply.
     */
    private RecordDetailDAO recordDetailDAO;

    private Response.Listener<String> listener_Record = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            LogUtil.d("test", "流水:" + response);
            // 保存请求流水的相应结果
            totalCount_Response++;

            List<RecordDetailInfo> recordDetailInfos = null;
            try {
                //解析响应数据
                recordDetailInfos = ParseResponse2Bean.parseResponse2RecordDetailInfos(response, userId, context);
                insertSuccsuss = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (recordDetailDAO == null) {
                recordDetailDAO = new RecordDetailDAO(context);
            }
            // Record rows are always inserted; unlike account rows, there is no update path.
            recordDetailDAO.insertRecordDetailInfos(recordDetailInfos);
            processResponse();
        }
    };

    /**
     * A failed record request counts as a reply just like a failed account request.
     */
    private Response.ErrorListener errorListener_Record = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            totalCount_Response++;

            processResponse();
        }
    };

    private Response.ErrorListener errorListener_Query = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed first query posts an empty array and sends no further requests, so the
            // counters stay at zero.
            EventBus.getDefault().post(new String[] {});
        }

    };

    /**
     * 存储数据完成后的相关处理
     */
    private void processResponse() {
        LogUtil.d("test", "请求次数:" + totalCount_Request);
        LogUtil.d("test", "响应次数:" + totalCount_Response);
        // For example, three account requests and two record requests make totalCount_Request 5,
        // so only the fifth reply triggers the post or the toast.
        if (totalCount_Response == totalCount_Request) {
            if (insertSuccsuss) {
                EventBus.getDefault().post(accountIdsArr);
            } else {
                // This toast appears only when none of the replies parsed.
                Toast.makeText(context, "数据获取失败,请重试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
