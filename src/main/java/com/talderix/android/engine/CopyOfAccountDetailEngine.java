/*
 * Static helpers around CopyOfAccountDetailDAO and ChildAccountIdsDAO that store account-detail
 * rows, read them back by date, sum balances over child accounts, and build the lists of accounts
 * a transfer can go out of or into. A parent account is resolved through ChildAccountIdsDAO, and
 * its total or available balance is the sum over each child id that DAO returns. Both transfer
 * lists start from generateAccountIdCollection and drop the excluded ids. Id "200" is handled
 * specially in both lists: its display name and icon come from the "bankName" preference. Each
 * call opens its own DAO instances, and the class keeps no state between calls.
 */
package com.talderix.android.engine;

import android.content.Context;
import android.text.TextUtils;

import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.FinancialAccountDataInfo;
import com.talderix.android.dao.ChildAccountIdsDAO;
import com.talderix.android.dao.CopyOfAccountDetailDAO;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.MathUtil;
import com.talderix.android.utils.SPUtil;
import com.talderix.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CopyOfAccountDetailEngine {

    /**
     * 将账户明细信息存入数据库,已存在的记录则更新
     * @param context
     * @param infos
     */
    public static void insertAccountDetailInfos(Context context, List<AccountDetailInfo> infos) {
        // A null or empty list is a no-op.
        if (infos == null || infos.size() <= 0) {
            return;
        }

        CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);

        // Each row is checked first and then either updated or inserted, so sending a row that is
        // already stored takes the update path instead of adding it a second time.
        for (AccountDetailInfo info : infos) {
            // 如果存在改记录,更新数据库中数据, 不存在,直接添加
            boolean isExist = dao.isExistAccountDetailInfo(info);
            if (isExist) {
                dao.updateAccountDetailInfo(info);
            } else {
                dao.insertAccountDetailInfo(info);
            }
        }
    }

    public static String getLatestUpdateTimeByAccountId(Context context, String userId,
            String accountId) {
        CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);
        return dao.getLatestUpdateTimeByAccountId(userId, accountId);
    }

    /**
     * 返回指定accountId的账户在指定date日期的账户明细信息
     * 
     * @param userId
     * @param accountId
     * @return
     */
    public static AccountDetailInfo getAccountDetailInfoByDate(Context context, String userId,
            String accountId, String date) {

        CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);
        return dao.getAccountDetailInfoByDate(userId, accountId, date);
    }

    /**
     * 根据账户ID获取折线图绘制需要的数据
     * 
     * @param context
     * @param accountId
     * @return
     */
    public static ArrayList<AccountDetailInfo> getLineChartDataByAccountId(Context context,
            String userId, String accountId, String field) {
        // If either id is empty, the method returns null rather than an empty list.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accountId)) {
            ArrayList<AccountDetailInfo> list = new ArrayList<AccountDetailInfo>();
            CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);
            // 查询该账户的数据库中最后存储数据的日期
            String latestDate = dao.getLatestDate(userId, accountId);
            // When no data is stored yet, the seven-day window ends today, using the date format
            // produced by TimeUtils.formatDate.
            if (TextUtils.isEmpty(latestDate)) {
                latestDate = TimeUtils.formatDate(context, System.currentTimeMillis());
            }

            // Worked through: if the latest date is day D, the loop fetches D, D-1, ... D-6.
            // Because add(0, ...) puts each row at the front, the list ends up running D-6 to D,
            // oldest first. Whatever the DAO returns for a date is added, so the list always has
            // seven elements.
            for (int i = 0; i < 7; i++) {
                AccountDetailInfo info = dao.getAccountDetailInfoByDate(userId,
                        accountId, latestDate);

                list.add(0, info);

                // 向前推一天
                latestDate = CalendarUtil.calculateDates(context, latestDate, -1);
            }
            return list;
        }
        return null;
    }

    /**
     * 获取指定账户的总余额
     * 
     * @param context
     * @param userId
     * @param accountId
     * @param hasChildAccount 是否有子账户
     * @return
     */
    public static float getTotalBalanceByAccountId(Context context, String userId, String accountId,
            boolean hasChildAccount) {
        float totalBalance = 0.0F;
        CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);
        // With child accounts, the parent's own row is ignored and the total is the sum over the
        // children. For example, children holding 100.5 and 50 give 150.5, and a parent with no
        // children gives 0.
        if (hasChildAccount) {
            ChildAccountIdsDAO dao_Child = new ChildAccountIdsDAO(context);
            List<String> childIds = dao_Child.getAllChildAccountIdsByParentId(userId, accountId);
            for (String childId : childIds) {
                totalBalance += dao.getTotalBalanceByAccountId(userId, childId);
            }
            return totalBalance;
        }
        totalBalance = dao.getTotalBalanceByAccountId(userId, accountId);
        return totalBalance;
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
        if (!TextUtils.isEmpty(userId)) {
            CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);

            List<AccountDetailInfo> childAccountDataInfos = new ArrayList<AccountDetailInfo>();

            ChildAccountIdsDAO dao_Child = new ChildAccountIdsDAO(context);
            // Here the total is built from each child's balance field, which differs from
            // AccountDetailEngine, where it is the parent's stored balance.
            List<String> childAccountIds = dao_Child.getAllChildAccountIdsByParentId(userId, accountId);
            float totalBalance = 0;
            for (String childId : childAccountIds) {
                AccountDetailInfo info = dao.getAccountDetailInfoByDate(userId,
                        childId, null);
                // A child for which the DAO returns null is left out of both the list and the
                // total.
                if (info != null) {
                    totalBalance += info.balance;
                    childAccountDataInfos.add(info);
                }
            }

            String totalBalanceStr = MathUtil.formatDecimal2(totalBalance);
            String accountName = AccountInfoUtil.getAccountNameByAccountId(accountId);
            int accountIcon = AccountInfoUtil.getAccountIconByAccountId(accountId);
            int cycle = AccountInfoUtil.getFinanceProductsCycleByAccountId(accountId);
            float profitRate = AccountInfoUtil
                    .getFinanceProductsProfitRateByAccountId(accountId);
            dataInfo = new FinancialAccountDataInfo(cycle, accountIcon,
                    accountName, totalBalanceStr, profitRate,
                    childAccountDataInfos);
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

        CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);
        return dao.getAccountNameByAccountId(userId, accountId);
    }

    /**
     * 返回父账户下所有子账户的可用余额之和
     * 
     * @param context
     * @param userId
     * @param parentAccountId
     * @return
     */
    public static float getAvailableTotalBalanceByAccountId(Context context, String userId,
            String parentAccountId) {
        
        // Only the parent's children are read; the parent's own row does not count, and a parent
        // with no children gives 0.
        float availableTotalBalance = 0.0F;
        // 查询出改账户的所有子账户的ID
        ChildAccountIdsDAO dao_Child = new ChildAccountIdsDAO(context);
        CopyOfAccountDetailDAO dao = new CopyOfAccountDetailDAO(context);

        List<String> childAccountIds = dao_Child.getAllChildAccountIdsByParentId(userId,
                parentAccountId);

        for (String childAccountId : childAccountIds) {
            availableTotalBalance += dao.getAvailableBalanceByAccountId(userId, childAccountId);
        }

        return availableTotalBalance;
    }

    /**
     * 获取指定帐户可以转出的帐户列表
     * 
     * @param context
     * @param toAccountID
     * @return
     */
    public static List<AccountDetailInfo> getAllAvailableAccountMoveout(Context context,
            String userId, String toAccountID) {
        // An empty userId returns null, not an empty list.
        List<AccountDetailInfo> accountInfos = null;
        if (!TextUtils.isEmpty(userId)) {
            accountInfos = new ArrayList<AccountDetailInfo>();

            // A fresh list is built each call, so the removals below do not affect later calls.
            List<String> idCollections = generateAccountIdCollection();

            idCollections.remove("600"); // 600账户不参与转出

            // The target account is removed so it is never offered as its own source; an id that
            // is not in the list leaves the list unchanged.
            idCollections.remove(toAccountID);
            float balance;
            for (String accountID : idCollections) {
                // A parent account's balance is the sum of its children's available balances,
                // while any other account uses its own total balance.
                if (AccountInfoUtil.hasChildAccount(accountID)) { // 父账户取子账户可用余额之和
                    balance = getAvailableTotalBalanceByAccountId(context, userId, accountID);
                } else {
                    balance = getTotalBalanceByAccountId(context, userId, accountID, false);
                }

                String accountName;

                int accountIcon = AccountInfoUtil.getRecordIconByAccountId(accountID);
                // Account "200" is always listed with balance 0.0. The continue skips the
                // positive-balance filter below, so it appears whatever its balance is.
                if("200".equals(accountID)) {
                    accountName = SPUtil.getString(context, "bankName", "银行卡");
                    // A stored value of the form code_name is split on "_": the first piece
                    // selects the bank icon and the second becomes the name. A value without "_"
                    // is used as the name unchanged, keeping the record icon.
                    if (accountName.contains("_")) {     // 格式为 银行代码_银行名称
                        String[] accountNameArr = accountName.split("_");
                        accountIcon= AccountInfoUtil.getBankIconByBankCode(accountNameArr[0]);
                        accountName = accountNameArr[1];
                    }
                    accountInfos.add(new AccountDetailInfo(accountID, accountName, 0.0f,accountIcon));
                    continue;
                }
                
                // Every other account is offered only when its balance is strictly positive; zero
                // or negative balances hide it.
                if (balance > 0) { // 可用余额 > 0
                    accountName = AccountInfoUtil.getAccountNameByAccountId(accountID);
                    accountInfos.add(new AccountDetailInfo(accountID, accountName, balance, accountIcon));
                }
            }
        }
        return accountInfos;
    }

    /**
     * 获取指定帐户可以转入的帐户列表
     * 
     * @param context
     * @param fromAccountID
     * @return
     */
    public static List<AccountDetailInfo> getAllAvailableAccountMovein(Context context,
            String fromAccountID) {
        // Every id in the collection except fromAccountID is listed, including "600", each with
        // balance 0.0. No balance filter is applied and no userId is needed.
        List<AccountDetailInfo> infos = new ArrayList<AccountDetailInfo>();

        List<String> idCollections = generateAccountIdCollection();
        idCollections.remove(fromAccountID);
        for (String id : idCollections) {
            // This list takes its icons from getAccountIconByAccountId, while the move-out list
            // uses getRecordIconByAccountId.
            int accountIcon = AccountInfoUtil.getAccountIconByAccountId(id);
            String accountName = AccountInfoUtil.getAccountNameByAccountId(id);
            if("200".equals(id)) {
                accountName = SPUtil.getString(context, "bankName", "银行卡");
                if (accountName.contains("_")) {     // 格式为 银行代码_银行名称
                    String[] accountNameArr = accountName.split("_");
                    accountIcon= AccountInfoUtil.getBankIconByBankCode(accountNameArr[0]);
                    accountName = accountNameArr[1];
                }
            }
            
            infos.add(new AccountDetailInfo(id, accountName, 0.0f, accountIcon));
        }
        return infos;
    }

    /**
     * The insertion order is the display order of both transfer lists, with "200" first. A new
     * list is built on each call, so callers' removals never carry over.
     */
    private static List<String> generateAccountIdCollection() {
        List<String> list = new ArrayList<String>(5);
        list.add("200"); // 银行卡
        list.add("400");
        list.add("100");
        list.add("300");
        list.add("700");
        list.add("900");
        list.add("600");

        return list;
    }
}
