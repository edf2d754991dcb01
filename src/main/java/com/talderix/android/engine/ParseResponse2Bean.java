/*
 * Turns JSON response strings into lists of account-detail and record-detail beans. Each method
 * parses with fastjson into a response wrapper and walks its retmessage list. It re-decodes text
 * fields as UTF-8, formats timestamps through TimeUtils with the given Context, and builds one
 * bean per entry stamped with the caller's userId. A parse failure or a null wrapper becomes an
 * Exception with a fixed message, while a missing or empty retmessage list yields null rather than
 * an empty list.
 */
package com.talderix.android.engine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.bean.AccountRetmessage;
import com.talderix.android.bean.Date;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.bean.RecordRetmessage;
import com.talderix.android.bean.ResponseAccountDetailInfo;
import com.talderix.android.bean.ResponseRecordDetailInfo;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ParseResponse2Bean {
    /**
     * Builds one AccountDetailInfo per AccountRetmessage, in response order; date and timestamp
     * must be present on every entry, because their time fields are read without a null check.
     */
    public static List<AccountDetailInfo> parseResponse2AccountDetailInfos(String response, String userId, Context context)
            throws Exception {
        List<AccountDetailInfo> accDetailInfos = null;
        ResponseAccountDetailInfo parseObject = null;

        // Any fastjson failure is replaced by a plain Exception with a fixed message, and the
        // original exception is not attached to it.
        try {
            parseObject = JSON.parseObject(response, ResponseAccountDetailInfo.class);
        } catch (Exception e) {
            throw new Exception("数据解析异常!");
        }
        if (parseObject == null)
            throw new Exception("数据解析异常!");

        List<AccountRetmessage> retmessages = parseObject.retmessage;

        // Null is returned here, not an empty list, so callers must cope with a null result when
        // the server sends no entries.
        if (retmessages == null || retmessages.size() == 0)
            return accDetailInfos;

        accDetailInfos = new ArrayList<AccountDetailInfo>();
        for (AccountRetmessage retmessage : retmessages) {
            String accountID = retmessage.accountID;
            String accountName = retmessage.accountName;
            // Turning the string back into its ISO-8859-1 bytes and decoding them as UTF-8
            // recovers text whose UTF-8 bytes were read as Latin-1; a null name makes getBytes
            // throw a NullPointerException, which leaves the method unwrapped.
            accountName = new String(accountName.getBytes("ISO-8859-1"), "UTF-8");
            Integer accountType = retmessage.accountType;
            float balance = retmessage.balance;
            float profitAmt = retmessage.profitAmt;
            float profitAmt1m = retmessage.profitAmt1m;
            float profitAmtSum = retmessage.profitAmtSum;
            float profit7d = retmessage.profit7d;
            float profit10k = retmessage.profit10k;
            Integer validated = retmessage.validated;
            long time_Date = retmessage.date.time;
            // Stays 0 when boughtDate is absent, so formatDate then receives millisecond 0 instead
            // of being skipped.
            long time_boghtDate = 0;
            Date date_BoughtDate = retmessage.boughtDate;
            if (date_BoughtDate != null) {
                time_boghtDate = retmessage.boughtDate.time;
            }

            String boughtDate = TimeUtils.formatDate(context, time_boghtDate);

            String date = TimeUtils.formatDate(context, time_Date);

            long timestamp = retmessage.timestamp.time;

            float principal = retmessage.principal;
            float profitExcepted = retmessage.profitExcepted;
            int remainDays = retmessage.remainDays;
            float freezedAmount = retmessage.freezedAmount;

            // Arguments must follow the AccountDetailInfo constructor's order; the two literal 0
            // values are fixed and are not taken from the response.
            AccountDetailInfo accountDetailInfo = new AccountDetailInfo(userId, accountID,
                    accountName, 0, accountType, balance, profitAmt, profitAmt1m,
                    profitAmtSum, 0,
                    profit7d, profit10k, validated, date, boughtDate, timestamp, principal,
                    profitExcepted, remainDays, freezedAmount);

            accDetailInfos.add(accountDetailInfo);

            LogUtil.d("testaccount", "封装账户数据:" + accountDetailInfo.toString());
        }

        return accDetailInfos;

    }

    /**
     * Same flow as the account method, giving one RecordDetailInfo per RecordRetmessage; the
     * creation time is formatted with formatTime, while the update time is kept as raw
     * milliseconds.
     */
    public static List<RecordDetailInfo> parseResponse2RecordDetailInfos(String response,
                                                                         String userId, Context context) throws Exception {
        List<RecordDetailInfo> recordInfos = null;
        ResponseRecordDetailInfo parseObject = null;

        try {
            parseObject = JSON.parseObject(response, ResponseRecordDetailInfo.class);
        } catch (Exception e) {
            throw new Exception("数据解析异常!");
        }
        if (parseObject == null)
            throw new Exception("数据解析异常!");

        List<RecordRetmessage> retmessages = parseObject.retmessage;

        if (retmessages == null || retmessages.size() == 0)
            return recordInfos;

        recordInfos = new ArrayList<RecordDetailInfo>();

        for (RecordRetmessage retmessage : retmessages) {
            String accountID = retmessage.accountID;
            String accountName = retmessage.accountName;
            float amount = retmessage.amount;
            // accountName, categoryName, comment and dstAccountName all get the same ISO-8859-1 to
            // UTF-8 re-decoding, so none of them may be null.
            accountName = new String(accountName.getBytes("ISO-8859-1"), "UTF-8");
            String categoryID = retmessage.categoryID;
            String categoryName = retmessage.categoryName;
            categoryName = new String(categoryName.getBytes("ISO-8859-1"), "UTF-8");

            String comment = retmessage.comment;
            comment = new String(comment.getBytes("ISO-8859-1"), "UTF-8");

            // createTimestamp and updateTimeStamp are dereferenced directly, so every entry must
            // carry both.
            long createTimeStamp = retmessage.createTimestamp.time;
            String date = TimeUtils.formatTime(context, createTimeStamp);
            String dstAccountID = retmessage.dstAccountID;

            String dstAccountName = retmessage.dstAccountName;
            dstAccountName = new String(dstAccountName.getBytes("ISO-8859-1"), "UTF-8");
            String recordID = retmessage.id;
            int systemGenerated = retmessage.systemGenerated;
            long updateTimeStamp = retmessage.updateTimeStamp.time;

            int status = retmessage.status;

            int isCover = retmessage.isCover;


            RecordDetailInfo recordDetailInfo = new RecordDetailInfo(userId, accountID,
                    accountName, dstAccountID, dstAccountName, amount, comment, recordID,
                    systemGenerated, categoryID, categoryName, date, updateTimeStamp, status, isCover);

            recordInfos.add(recordDetailInfo);

            LogUtil.d("test", "封装流水数据:" + recordDetailInfo.toString());
        }

        return recordInfos;
    }
}
