/*
 * Reads and writes locally stored transaction records through RecordDetailDAO and shapes them for
 * display. Most methods are static and open a fresh DAO on the given Context for each call. Only
 * getRecordLastUpdateTimeByAccountId uses the DAO and Context held by an instance. Record lists
 * handed back pass through setAccountIcon, which attaches an icon and may shorten the account
 * name.
 */
package com.talderix.android.engine;

import android.content.Context;
import android.text.TextUtils;

import com.talderix.android.bean.BarChartDataInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.dao.RecordDetailDAO;
import com.talderix.android.utils.AccountInfoUtil;
import com.talderix.android.utils.CalendarUtil;
import com.talderix.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailEngine {
    private RecordDetailDAO dao;
    private Context context;

    public RecordDetailEngine(Context context) {
        this.context = context;
        dao = new RecordDetailDAO(context);
    }

    /**
     * 向本地存入流水数据
     */
    public static void insertRecordDetailInfos(Context context, List<RecordDetailInfo> allRecordInfos) {
        RecordDetailDAO dao = new RecordDetailDAO(context);
        dao.insertRecordDetailInfos(allRecordInfos);
    }

    /**
     * Returns null without touching the database when userId is empty; otherwise it asks the DAO
     * for up to 20 records at offset 0 for startTime, then sets their icons.
     */
    public static List<RecordDetailInfo> getLatest20RecordsByuserId(Context context, String userId, String startTime) {
        List<RecordDetailInfo> recordInfos = null;
        if (!TextUtils.isEmpty(userId)) {
            RecordDetailDAO dao = new RecordDetailDAO(context);
            recordInfos = dao.getRecordDetailInfosLimitByuserId(userId, startTime, 0, 20);
            setAccountIcon(recordInfos);
        }
        return recordInfos;
    }

    /**
     * Makes one bar per month from CalendarUtil, in the order it returns them, each holding the
     * DAO's total for that month.
     */
    public static ArrayList<BarChartDataInfo> getLast7MonthBill(Context context, String userId, String accountId) {
        List<String> months = CalendarUtil.getLast7MonthsByCurrentMonth();
        ArrayList<BarChartDataInfo> dataInfos = new ArrayList<BarChartDataInfo>();
        RecordDetailDAO dao = new RecordDetailDAO(context);
        for (String month : months) {
            float amount = dao.getRecordDetailByMonth(userId, accountId, month);
            // 调整时间格式
            month = month.substring(month.indexOf("-") + 1) + "月";
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            dataInfos.add(new BarChartDataInfo(month, amount));
        }
        return dataInfos;
    }

    /**
     * Gives 0 when userId is empty; otherwise it gives the DAO total for the month string that
     * TimeUtils.formatMonth builds from the current time.
     */
    public static float getCurrentMonthTelephoneRecharge(Context context, String userId, String accountId) {
        float totalRate = 0;
        if (!TextUtils.isEmpty(userId)) {
            RecordDetailDAO dao = new RecordDetailDAO(context);
            long currentTimeMillis = System.currentTimeMillis();
            String month = TimeUtils.formatMonth(context, currentTimeMillis);
            totalRate = dao.getRecordDetailByMonth(userId, accountId, month);
        }
        return totalRate;
    }

    /**
     * 最近七天银行卡账户每天交易记录
     */
    public static float[] getRecently7DaysBankCardRecords(Context context, String userId) {
        // The account id is fixed at 200. Slot i of the result holds the DAO's daily total for the
        // i-th date from getLatest7DaysDate, so the array length follows that list's size.
        String accountId = "200";
        RecordDetailDAO dao = new RecordDetailDAO(context);
        List<String> last7DaysDate = CalendarUtil.getLatest7DaysDate(context);
        int length = last7DaysDate.size();
        float[] recently7DaysMoney = new float[length];
        for (int i = 0; i < length; i++) {
            String date = last7DaysDate.get(i);
            float totalRecordsOneDay = dao.getTotalRecordsOneDay(userId, accountId, date);
            recently7DaysMoney[i] = totalRecordsOneDay;
        }
        return recently7DaysMoney;
    }

    /**
     * Changes each record in place. A name containing an underscore is split: the first part
     * selects a bank icon and the second part replaces the name, so A_B shows as B and A_B_C also
     * shows as B. Other names get an icon chosen by accountID.
     */
    private static void setAccountIcon(List<RecordDetailInfo> recordInfos) {
        for (RecordDetailInfo recordInfo : recordInfos) {
            String accountName = recordInfo.accountName;
            int recordIcon;
            if (accountName.contains("_")) {
                String[] split = accountName.split("_");
                recordIcon = AccountInfoUtil.getBankIconByBankCode(split[0]);
                recordInfo.accountName = split[1];
            } else {
                recordIcon = AccountInfoUtil.getRecordIconByAccountId(recordInfo.accountID);
            }
            recordInfo.recordIcon = recordIcon;
        }
    }

    /**
     * Converts the DAO's latest stored update time for this account into display text with
     * TimeUtils.formatTime.
     */
    public String getRecordLastUpdateTimeByAccountId(String userId, String accountId) {
        long updateTime = this.dao.getRecordLastUpdateTimeByAccountId(userId, accountId);
        return TimeUtils.formatTime(this.context, updateTime);
    }

    public static void deleteRecord(Context context, String recordId) {
        RecordDetailDAO dao = new RecordDetailDAO(context);
        dao.deleteRecord(recordId);
    }

    /**
     * Returns null and skips the query when userId or parentId is empty; otherwise it returns the
     * DAO's records for that parent and startTime, with icons set.
     */
    public static List<RecordDetailInfo> getRecordDetailInfosByDate(Context context, String userId, String parentId,
                                                                    String startTime) {
        List<RecordDetailInfo> infos = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(parentId)) {
            List<RecordDetailInfo> recordInfos = new ArrayList<RecordDetailInfo>();
            RecordDetailDAO dao = new RecordDetailDAO(context);
            infos = dao.getRecordDetailInfosByDate(userId, parentId, startTime);
            setAccountIcon(infos);
        }
        return infos;
    }
}
