/*
 * Static helpers that read a user's account-detail data through AccountDetailDAO, building a new
 * DAO from the given Context on each call. Results come from DAO queries plus AccountInfoUtil
 * lookups: a list with one entry per date that CalendarUtil returns, a latest balance, and a
 * FinancialAccountDataInfo bundle whose total comes from getAccountCurrentBalance. The class has
 * no fields, so nothing is shared between calls and they can be made in any order.
 */
package com.talderix.android.engine;

import android.content.Context;
import android.text.TextUtils;

import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.FinancialAccountDataInfo;
import com.talderix.android.dao.AccountDetailDAO;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailEngine {

    /**
     * 返回最近7天的账户明细信息
     * @param userId
     * @param accountId
     * @return
     */
    public static List<AccountDetailInfo> getRecently7DaysAccountDetailInfo(Context context, String userId, String accountId) {
        // If either id is empty, the method returns null rather than an empty list, so callers
        // must check for null.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accountId)) {
            return null;
        }

        AccountDetailDAO dao = new AccountDetailDAO(context);

        List<AccountDetailInfo> infos = new ArrayList<AccountDetailInfo>();

        // 获取最近7天日期
        List<String> last7DaysDate = CalendarUtil.getLatest7DaysDate(context);

        // Entries follow the order of the date list, and whatever the DAO returns for a date is
        // added without checking, so the result has exactly one element per date.
        for (String date : last7DaysDate) {
            AccountDetailInfo info = dao.getAccountDetailInfoByDate(userId,
                    accountId, date);
            infos.add(info);
        }

        return infos;
    }

    /**
     * 返回指定accountId的账户的最后的总余额
     * 
     * @param userId
     * @param accountId
     * @return
     */
    public static float getAccountCurrentBalance(Context context, String userId, String accountId) {
        // An empty userId yields 0.0, which a caller cannot tell apart from a real zero balance;
        // accountId is passed to the DAO without any check.
        float currentBalance = 0.0F;
        if (!TextUtils.isEmpty(userId)) {
            AccountDetailDAO dao = new AccountDetailDAO(context);
            currentBalance = dao.getLatestTotalBalaceByAccountId(userId, accountId);
        }
        return currentBalance;
    }

    /**
     * 根据accountId返回该账户的所有信息
     * @param context
     * @param userId
     * @param accountId
     * 
     * @return null或FinancialAccountDataInfo对象
     */
    public static FinancialAccountDataInfo getFinancialAccountDataInfoByAccountId(Context context,
            String userId, String accountId) {

        FinancialAccountDataInfo dataInfo = null;
        // An empty userId returns null; otherwise an object is always built, even when the DAO
        // finds no rows.
        if (!TextUtils.isEmpty(userId)) {
            AccountDetailDAO dao = new AccountDetailDAO(context);

            // Child rows are read at the latest date the DAO reports for this account, so all
            // children are shown as of the same day.
            String date = dao.getChildAccountLatestTime(userId, accountId);

            List<AccountDetailInfo> childAccountDataInfos = dao.getChildAccountDetailInfosByDate(userId, accountId, date);

            // The total is the account's own latest stored balance, not a sum over the children,
            // and MathUtil.formatDecimal2 turns it into the display string.
            float totalBalnce = getAccountCurrentBalance(context, userId, accountId);
            String totalBalanceStr = MathUtil.formatDecimal2(totalBalnce);
            // Name, icon, cycle and profit rate depend only on accountId through AccountInfoUtil
            // and never read the database.
            String accountName = AccountInfoUtil.getAccountNameByAccountId(accountId);
            int accountIcon = AccountInfoUtil.getAccountIconByAccountId(accountId);
            int cycle = AccountInfoUtil.getFinanceProductsCycleByAccountId(accountId);
            float profitRate = AccountInfoUtil
                    .getFinanceProductsProfitRateByAccountId(accountId);
            dataInfo = new FinancialAccountDataInfo(cycle, accountIcon,
                    accountName, totalBalanceStr, profitRate, childAccountDataInfos);
        }
        return dataInfo;
    }

    /**
     * 根据用户id和账户id获取对应的账户名称
     * @param context
     * @param userId
     * @param accountId
     * @return
     */
    public static String getAccountNameByAccountId(Context context, String userId, String accountId) {
        
        // Neither id is checked here; both go straight to the DAO query.
        AccountDetailDAO dao = new AccountDetailDAO(context);
        return dao.getAccountNameByAccountId(userId, accountId);
    }

    /**
     * 获取转入列表
     * @param context
     * @return 始终为null
     */
    public static List<AccountDetailInfo> getAllAvailableAccountMovein(Context context, String userID, String fromAccountID) {
        
        return null;
    }

    /**
     * A new mutable list is built on each call, so a caller may remove entries without changing
     * the result of later calls.
     */
    private static List<String> generateAccountIdCollection() {
        List<String> list = new ArrayList<String>(7);
        list.add("100");
        list.add("200"); // 银行卡
        list.add("300");
        list.add("400");
        list.add("700");
        list.add("900");

        return list;
    }

    /**
     * 删除子账户
     * @param context
     * @param userId
     * @param fromAccountId
     */
    public static void deleteChildAccount(Context context, String userId, String fromAccountId) {
        // The method returns without opening the database when userId is empty.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId)) {
            return;
        }

        AccountDetailDAO dao = new AccountDetailDAO(context);
        // Rows are deleted by the pair of userId and fromAccountId.
        dao.deleteAccountDetailInfo(userId, fromAccountId);
    }
}
