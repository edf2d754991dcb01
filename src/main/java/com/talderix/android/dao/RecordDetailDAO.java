/*
 * Reads and writes income and expense records in the recorddetail table of the database from
 * CopyOfMySqliteOpenHelper, keyed by user ID, account ID and record ID. Paged queries sort by
 * date, newest first. They build either AccountRecordInfo items with a signed amount string or
 * RecordDetailInfo items with the raw float. The month and day sums filter on status and on a date
 * prefix, while the batch insert replaces rows whose isCover flag is 1.
 */
package com.talderix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talderix.android.bean.AccountRecordInfo;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.sqlite.CopyOfMySqliteOpenHelper;
import com.talderix.android.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;

//类的功能：收支记录详情表
public class RecordDetailDAO 
{
	private static final String TABLE_RECORDDETAIL="recorddetail";
	private SQLiteOpenHelper helper;
	private Context context;

	public RecordDetailDAO(Context context)
	{
		this.context = context;
		this.helper = CopyOfMySqliteOpenHelper.getInstance(context);
	}
	
	//获取所有的分页查询的收支记录详细信息
	public List<AccountRecordInfo> getRecordDetailInfosLimit(String userID,String accountId,int start,int limit)
	{
		List<AccountRecordInfo> detailInfos = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			detailInfos = new ArrayList<AccountRecordInfo>();
			// The limit string is start,limit, which SQLite reads as offset and then count; start
			// 20 with limit 10 gives the 21st to 30th newest records.
			Cursor cursor = db.query(TABLE_RECORDDETAIL, 
					new String[]{"accountName","amount","date","systemGenerated","recordID","status"}, 
					"userID = ? and accountID = ? ", new String[]{userID,accountId}, null, null,"date desc",start+","+limit);
			if(cursor == null) return null;
			while(cursor.moveToNext())
			{
				String accountName = cursor.getString(0);
				float amount = cursor.getFloat(1);
				String date = cursor.getString(2);
				int systemGenerated = cursor.getInt(3);
				String recordID = cursor.getString(4);
				int status = cursor.getInt(5);
				// Only amounts above zero get a + prefix; zero and negative amounts keep the
				// formatDecimal2 text unchanged.
				String formatAmount = MathUtil.formatDecimal2(amount);
				if(amount > 0){
					formatAmount = "+"+formatAmount;
				}
				// Each item carries the accountId argument rather than a column value; a stored
				// systemGenerated of 1 maps to true and any other value to false.
				detailInfos.add(new AccountRecordInfo(accountName, accountId, date, formatAmount, systemGenerated==1?true:false , recordID, status));
			}
			cursor.close();

		}
		return detailInfos;
	}
	
	//获取所有的模糊分页查询的收支记录详细信息
	public List<AccountRecordInfo> getRecordDetailInfosLimitIndistinct(String userID, String accountId, int start,int limit)
	{
		List<AccountRecordInfo> detailInfos = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			detailInfos = new ArrayList<AccountRecordInfo>();
			// Unlike the exact match above, accountId here is a prefix, so rows of every account
			// whose ID starts with it are returned, yet each item is still tagged with the
			// accountId argument; start and limit are joined into the SQL text.
			String sql = "select accountName,amount,date,systemGenerated,recordID,status from recorddetail where userID = ? and accountId like ? order by date desc limit "+start+","+limit;
			
			Cursor cursor = db.rawQuery(sql, new String[]{userID, accountId+"%"});
			if(cursor == null) return null;
			while(cursor.moveToNext())
			{
				String accountName = cursor.getString(0);
				float amount = cursor.getFloat(1);
				String date = cursor.getString(2);
				int systemGenerated = cursor.getInt(3);
				String recordID = cursor.getString(4);
				int status = cursor.getInt(5);
				String formatAmount = MathUtil.formatDecimal2(amount);
				if(amount > 0){
					formatAmount = "+"+formatAmount;
				}
				detailInfos.add(new AccountRecordInfo(accountName, accountId, date, formatAmount, systemGenerated==1?true:false , recordID, status));
			}
			cursor.close();
		}
		
		return detailInfos;
	}
	
	//根据用户id获取所有往来账的收支记录详细信息
	public List<RecordDetailInfo> getRecordDetailInfosLimitByuserId(String userId, String yearMonth, int startIndex, int block){
		List<RecordDetailInfo> detailInfos = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			detailInfos = new ArrayList<RecordDetailInfo>();
			// Rows whose accountID equals 200 are left out, only dates greater than yearMonth are
			// kept, and startIndex and block act as offset and count.
			Cursor cursor = db.query(TABLE_RECORDDETAIL, 
					new String[]{"accountName","accountID","amount","date","systemGenerated","recordID","status"}, 
					"userID = ? and accountID <> 200 and date > ?", new String[]{userId, yearMonth}, null, null,"date desc", startIndex+","+block);

			while(cursor.moveToNext())
			{
				String accountName = cursor.getString(0);
				String accountId = cursor.getString(1);
				float amount = cursor.getFloat(2);
				String date = cursor.getString(3);
				int systemGenerated = cursor.getInt(4);
				String recordID = cursor.getString(5);
				int status = cursor.getInt(6);
				detailInfos.add(new RecordDetailInfo(accountId, accountName, amount, recordID, systemGenerated, date, status));
			}
			cursor.close();
		}
		return detailInfos;
	}
	
	//插入一组数据
	public void insertRecordDetailInfos(List<RecordDetailInfo> reDetailInfos){
		// Null or empty input returns before any database is opened.
		if(reDetailInfos == null || reDetailInfos.size() == 0) return;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) 
		{
			// One ContentValues is reused for every record and cleared after each insert, so no
			// field of one record carries over into the next.
			ContentValues values = new ContentValues();
			for(RecordDetailInfo recordDetailInfo: reDetailInfos){
				values.put("userID", recordDetailInfo.userID);
				values.put("accountID", recordDetailInfo.accountID);
				values.put("accountName", recordDetailInfo.accountName);
				values.put("dstAccountName", recordDetailInfo.dstAccountName);
				values.put("categoryName", recordDetailInfo.categoryName);
				values.put("comment", recordDetailInfo.comment);
				values.put("recordID", recordDetailInfo.recordID);
				values.put("systemGenerated", recordDetailInfo.systemGenerated);
				values.put("dstAccountID", recordDetailInfo.dstAccountID);
				values.put("categoryID", recordDetailInfo.categoryID);
				values.put("amount", recordDetailInfo.amount);
				values.put("date", recordDetailInfo.date);
				values.put("updateTimestamp", recordDetailInfo.updateTimeStamp);
				values.put("status", recordDetailInfo.status);
				int isCover = recordDetailInfo.isCover;
				values.put("isCover", isCover);
				// With isCover 1, every existing row with the same recordID is deleted first, so
				// the record is replaced; with any other value the new row is added alongside
				// existing ones.
				if(isCover==1){
					db.delete(TABLE_RECORDDETAIL, " recordID = ? ", new String[]{recordDetailInfo.recordID});
				}
				db.insert(TABLE_RECORDDETAIL, null, values);
				values.clear();
			}
			db.close();
		}
	}
	
	//根据账户id查询出当前账户当前月份的累计收支
	public float getRecordDetailByMonth(String userID,String accountId,String currentMonth){
		float amountSum = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			// status < 2 keeps rows with status 1 or lower, and currentMonth is a prefix of date,
			// so a year-month text matches every date string starting with it.
			String sql = "select sum(amount) from recorddetail where userID = ? and accountID = ? and status < 2 and date like ?";
			
			Cursor cursor = db.rawQuery(sql, new String[]{userID,accountId,currentMonth+"%"});
			if(cursor != null){
				if(cursor.moveToFirst()){
					// Stays 0 when the database is not open or no row comes back.
					amountSum = cursor.getFloat(0);
					cursor.close();
				}
			}
			db.close();
		}
		return amountSum;
	}
	
	//根据账户id查询出最后一次更新的时间戳
	public long getRecordLastUpdateTimeByAccountId(String userId, String accountId){
		long lastUpdateTimestamp = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			// Sorting by updateTimestamp descending with limit 0,1 gives the newest timestamp
			// among the user's accounts whose ID starts with accountId; 0 is returned when nothing
			// matches.
			Cursor cursor = db.query(TABLE_RECORDDETAIL, new String[]{"updateTimestamp"},
					"userID = ? and accountID like ?", new String[]{userId, accountId+"%"}, null, null, "updateTimestamp desc", "0,1");

			
			if(cursor != null && cursor.moveToNext())
			{
				lastUpdateTimestamp = cursor.getLong(0);
			}
			cursor.close();
			db.close();	
		}
		return lastUpdateTimestamp;
	}
	
	//根据账户id查出当天收入和支出的总数
	public float getTotalRecordsOneDay(String userId, String accountId, String date){
		float totalMoney = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			// Same as the monthly sum except status < 1, so only rows with status 0 or lower
			// count, and date acts as a day prefix.
			String sql = "select sum(amount) from recorddetail where userID = ? and accountID = ? and status < 1 and date like ?";
			
			Cursor cursor = db.rawQuery(sql, new String[]{userId,accountId,date+"%"});
			if(cursor != null){
				if(cursor.moveToFirst()){
					totalMoney = cursor.getFloat(0);
					cursor.close();
				}
			}
			db.close();
		}
		return totalMoney;
	}
	
	//根据记录id删除一条记录
	public void deleteRecord(String recordId){
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// Removes every row with this recordID, whatever its user or account.
			db.delete(TABLE_RECORDDETAIL, "recordID = ?", new String[]{recordId});
			db.close();
		}
	}
	
	//根据用户id和账户id获取指定时间之后的最近20条记录
	public List<RecordDetailInfo> getRecordDetailInfosByDate(String userId, String accountId, String date){
		List<RecordDetailInfo> recordInfos = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			recordInfos = new ArrayList<RecordDetailInfo>();
			// A null or empty date becomes "0", so the query still binds a non-null argument for
			// the date > ? filter.
			if(TextUtils.isEmpty(date)) date = "0";
			// Returns at most the 20 newest rows after date across accounts whose ID starts with
			// accountId, each keeping its own accountID column value.
			String sql = "select accountName,accountID,amount,date,systemGenerated,recordID,status from recorddetail where userID = ? and accountID like ? and date > ? order by date desc limit 0,20";
			
			Cursor cursor = db.rawQuery(sql, new String[]{userId, accountId+"%", date});
			if(cursor != null){
				while(cursor.moveToNext())
				{
					String accountName = cursor.getString(0);
					String accountID = cursor.getString(1);
					float amount = cursor.getFloat(2);
					String date1 = cursor.getString(3);
					int systemGenerated = cursor.getInt(4);
					String recordID = cursor.getString(5);
					int status = cursor.getInt(6);
					recordInfos.add(new RecordDetailInfo(accountID, accountName, amount, recordID, systemGenerated, date1, status));
				}
				cursor.close();
			}
			db.close();
		}
		return recordInfos;
	}
}
