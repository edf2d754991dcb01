/*
 * Reads and writes rows of the SQLite accountdetail table, where each row holds one user's figures
 * for one account ID on one date, and maps them to and from AccountDetailInfo. Each call opens a
 * database from the shared helper, runs its statements and, on its usual path, closes it, so no
 * connection is kept between calls. Readers take columns by position (0 userID through 19
 * freezedAmount) while writers use column names, so the table's column order must stay in step
 * with those indexes. Some methods match an account ID exactly and others treat it as a LIKE
 * prefix that also pulls in every ID starting with it. "Newest" always means greatest date by the
 * stored text's order.
 */
package com.talderix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talderix.android.bean.AccountDetailInfo;
import com.talderix.android.sqlite.CopyOfMySqliteOpenHelper;
import com.talderix.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailDAO {
	/**
	 * Used by the query, insert, update and delete calls; the raw SQL strings below spell the same
	 * table name out directly, so renaming the table means changing both.
	 */
	private static final String TABLE_ACCOUNTDETAIL = "accountdetail";
	/**
	 * Obtained from CopyOfMySqliteOpenHelper.getInstance; every method asks it for a database and
	 * closes that database itself rather than keeping one open.
	 */
	private SQLiteOpenHelper helper;
	private Context context;
	
	public AccountDetailDAO(Context context){
		this.context = context;
		helper = CopyOfMySqliteOpenHelper.getInstance(context);
	}
	
	/**
	 * 获取某个子账户的全部详细信息
	 * @param userId 用户ID
	 * @param accountId 子账户ID
	 */
	public List<AccountDetailInfo> getAccountDetailById(String userId,String accountId){
		// Stays null when the database is not open or the cursor is null; otherwise an empty list
		// means no row matched the exact user and account.
		List<AccountDetailInfo> accountDetailInfos = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			String sql = "select * from accountdetail where userID = ? and accountID = ? ";
			String[] selectionArgs = {userId,accountId};
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			if(cursor==null){
				return null;
			}
			accountDetailInfos = new ArrayList<AccountDetailInfo>();
			while(cursor.moveToNext()){
				
				// Indexes follow the table's column order: 2 is the name, 13 the date, 18
				// remainDays and 19 freezedAmount. Columns 0 and 1 are skipped because the
				// arguments already fix the user and account.
				String accAbbreviate = cursor.getString(2);
				int recordId = cursor.getInt(3);
				int accType = cursor.getInt(4);
				int validated = cursor.getInt(5);
				float balance = cursor.getFloat(6);
				float profitAmt =cursor.getFloat(7); 
				float profitAmt1m = cursor.getFloat(8);
				float profitAmtSum = cursor.getFloat(9);
				float profitRate = cursor.getFloat(10);
				float profit7d = cursor.getFloat(11);
				float profit10k = cursor.getFloat(12);
				String date = cursor.getString(13);
				String boughtDate = cursor.getString(14);
				long timestamp = cursor.getLong(15);
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				
				AccountDetailInfo accountDetailInfo = new AccountDetailInfo(userId, accountId, accAbbreviate, recordId,
						accType, balance, profitAmt, profitAmt1m, profitAmtSum, profitRate, profit7d, profit10k, validated, date,
						boughtDate, timestamp,principal,profitExcepted,remainDays,freezedAmount);
				accountDetailInfos.add(accountDetailInfo);
			}
			cursor.close();
			db.close();
		}
		return accountDetailInfos;
	}
	//删除过期理财信息
	public void deleteAccountDetailInfo(String userId,String accountId){
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			// accountID is matched as a prefix, so for "A1" the rows of "A1", "A10" and "A1x" with
			// remainDays 0 are all removed, while rows with any other remainDays stay.
			String whereClause = " userID = ? and  remainDays = 0 and accountID like ?";
			String[] whereArgs = {userId,accountId+"%"};
			db.delete(TABLE_ACCOUNTDETAIL, whereClause, whereArgs);
			db.close();
		}
	}
	
    
	/**
	 * 删除列表中对应的记录
	 * @param accDetailInfos
	 */
	public void deleteAccountDetailInfos(List<AccountDetailInfo> accDetailInfos){
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null or empty list skips every delete.
		if(accDetailInfos!=null&&accDetailInfos.size()>0&&db.isOpen()){
			for(int i = 0;i<accDetailInfos.size();i++){
				AccountDetailInfo accDetailInfo = accDetailInfos.get(i);
				
				String userId = accDetailInfo.userID;
				String accountId = accDetailInfo.accountID;
				String date = accDetailInfo.date;
				
				// Each item removes every row with its user, account and date, so a repeated item
				// is harmless: its second delete matches nothing.
				String whereClause = " userID = ? and  accountID = ? and date = ? ";
				String[] whereArgs = {userId,accountId,date};
				db.delete(TABLE_ACCOUNTDETAIL, whereClause, whereArgs);
			}
			db.close();
		}
		
	}
	
	/**
	 * 获取以accountId开头的账户中日期最新的详细信息
	 * @param userId 
	 * @param accountId 账户ID
	 * @return AccountDetailInfo 账户详细信息
	 */
	
	public AccountDetailInfo getLatestAccountDetailInfoByAccountId(String userId,String accountId){
		AccountDetailInfo accountDetailInfo = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			String whereClause = "userID = ? and accountID like ?";
			String[] whereArgs = {userId,accountId+"%"};
			// Prefix match plus "date desc" with limit "0,1" (offset 0, one row) returns the
			// single newest row among the account and all IDs beginning with it; rows tied on date
			// leave the pick to SQLite.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"*"}, whereClause, whereArgs, null, null, "date desc","0,1");
			if(cursor!=null&&cursor.moveToNext()){
				
				String accAbbreviate = cursor.getString(2);
				int recordId = cursor.getInt(3);
				int accType = cursor.getInt(4);
				int validated = cursor.getInt(5);
				float balance = cursor.getFloat(6);
				float profitAmt =cursor.getFloat(7); 
				float profitAmt1m = cursor.getFloat(8);
				float profitAmtSum = cursor.getFloat(9);
				float profitRate = cursor.getFloat(10);
				float profit7d = cursor.getFloat(11);
				float profit10k = cursor.getFloat(12);
				String date = cursor.getString(13);
				String boughtDate = cursor.getString(14);
				long timestamp = cursor.getLong(15);
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				
				// The object gets the accountId argument, not the matched row's own ID from column
				// 1, so a row of "A12" found for "A1" comes back labelled "A1".
				accountDetailInfo = new AccountDetailInfo(userId, accountId, accAbbreviate, recordId,
						accType, balance, profitAmt, profitAmt1m, profitAmtSum, profitRate, profit7d, profit10k,validated, date,
						boughtDate, timestamp,principal,profitExcepted,remainDays,freezedAmount);
				
			}
			cursor.close();
			db.close();
		}
		
		return accountDetailInfo;
	}
	
	/**
	 * 获取活期子账户最新日期的详细信息
	 * @param userId 用户ID
	 * @param accountId 子账户ID
	 * @return AccountDetailInfo 子账户详细信息类
	 */
	public AccountDetailInfo getChildAccountDetailInfo(String userId,String accountId){
		
		AccountDetailInfo info = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			// This date is the newest among all IDs starting with accountId, while the query below
			// matches accountId exactly. If that exact account has no row on that date, the result
			// stays null. With no row at all the date is null, which can't be bound, so "" stands
			// in for it and matches nothing.
			String date = getLatestDateInActiveAccount(db, userId, accountId);
			if(date == null) date = "";
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"*"}, " userID = ? and date = ? and accountID = ? ", new String[]{userId,date,accountId}, null, null, null);
			if(cursor!=null&&cursor.moveToFirst()){
				String accountName = cursor.getString(2);
				int recordID = cursor.getInt(3);
				int accountType = cursor.getInt(4);
				int validated = cursor.getInt(5);
				float balance = cursor.getFloat(6);
				float profitAmt = cursor.getFloat(7);
				float profitAmt1m = cursor.getFloat(8);
				float profitAmtSum = cursor.getFloat(9);
				float profitRate = cursor.getFloat(10);
				float profit7d = cursor.getFloat(11);
				float profit10k = cursor.getFloat(12);
				String boughtDate =  cursor.getString(14);
				long timestamp = cursor.getLong(15);
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				// The date passed here is the one found by getLatestDateInActiveAccount, which
				// equals this row's date because the query filtered on it.
				info = new AccountDetailInfo(userId, accountId, accountName, 
						recordID, 
						accountType, 
						balance, 
						profitAmt, 
						profitAmt1m,
						profitAmtSum,
						profitRate,
						profit7d, 
						profit10k, 
						validated,
						date, boughtDate, timestamp,principal,profitExcepted,remainDays,freezedAmount);
			}
			cursor.close();
			db.close();
		}
		return info;
	}

	
	
	/**
	 * 获取最近7天的理财收益轨迹
	 * @param accountId 账户ID
	 * @return List<AccountDetailInfo> 理财收益列表
	 */
	public List<AccountDetailInfo> getLast7DayAccountDetailsByIds(String userId,String accountId){
		
		List<AccountDetailInfo> accDetailInfos = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if(db.isOpen()){
			// Exact account match; "date desc" with limit "0,7" yields up to seven newest rows,
			// newest first. The limit counts rows, not distinct dates, so two rows on one date use
			// two of the seven slots.
			String selection = "userID = ? and accountID = ?";
			String[] selectionArgs = {userId,accountId};
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"*"}, 
					selection, selectionArgs, null, null,
					"date desc", "0,7");
			
			if(cursor==null){
				return null;
			}
			
			accDetailInfos = new ArrayList<AccountDetailInfo>();
			
			while(cursor.moveToNext()){
				String accountName =cursor.getString(2);
				int recordID = cursor.getInt(3);
				int accountType = cursor.getInt(4);
				int validated = cursor.getInt(5);
				float balance = cursor.getFloat(6);
				float profitAmt = cursor.getFloat(7);
				float profitAmt1m = cursor.getFloat(8);
				float profitAmtSum = cursor.getFloat(9);
				float profitRate = cursor.getFloat(10);
				float profit7d = cursor.getFloat(11);
				float profit10k =cursor.getFloat(12); 
				String date =cursor.getString(13); 
				String boughtDate =cursor.getString(14); 
				long timestamp = cursor.getLong(15);
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				
				AccountDetailInfo info = new AccountDetailInfo(userId, accountId, accountName,
						recordID, accountType, 
						balance, profitAmt, 
						profitAmt1m, 
						profitAmtSum, 
						profitRate, 
						profit7d, 
						profit10k, 
						validated, date, boughtDate, timestamp,principal,profitExcepted,remainDays,freezedAmount);
				
				accDetailInfos.add(info);
			}
			cursor.close();
			db.close();
		}
		return accDetailInfos;
		
	}
	
	
	/**
	 * 向理财池插数据
	 * @param list
	 */
	public void insertAccountDetailInfos(List<AccountDetailInfo> list){
		
		if(list==null||list.size()==0){
			return;
		}
		
		// The database is opened only after the empty-list check, so null or empty input touches
		// no database.
		SQLiteDatabase db = helper.getWritableDatabase();
		
		if(db.isOpen()){
			// One ContentValues is reused for all items; clearing it after each insert means the
			// next item starts from an empty set.
			ContentValues values = new ContentValues();
			
			for(AccountDetailInfo accountDetailInfo:list){
				// Keys are column names, so this write does not depend on column order, unlike the
				// positional readers in this class.
				values.put("userID", accountDetailInfo.userID);
				values.put("recordID", accountDetailInfo.recordID);
				values.put("accountID", accountDetailInfo.accountID);
				values.put("accountName", accountDetailInfo.accountName);
				values.put("accountType", accountDetailInfo.accountType);
				values.put("balance", accountDetailInfo.balance);
				values.put("profitRate", accountDetailInfo.profitRate);
				values.put("date", accountDetailInfo.date);
				values.put("profitAmt", accountDetailInfo.profitAmt);
				values.put("profit7d", accountDetailInfo.profit7d);
				values.put("profit10k", accountDetailInfo.profit10k);
				values.put("profitAmtSum", accountDetailInfo.profitAmtSum);
				values.put("profitAmt1m", accountDetailInfo.profitAmt1m);
				values.put("timestamp", accountDetailInfo.timestamp);
				values.put("validated", accountDetailInfo.validated);
				values.put("boughtDate", accountDetailInfo.boughtDate);
				values.put("principal", accountDetailInfo.principal);
				values.put("profitExcepted", accountDetailInfo.profitExcepted);
				values.put("remainDays", accountDetailInfo.remainDays);
				values.put("freezedAmount", accountDetailInfo.freezedAmount);
				
				db.insert(TABLE_ACCOUNTDETAIL, null, values);
				

				values.clear();
				
				LogUtil.d("test", "插入账户Id:"+accountDetailInfo.accountID);
				
			}
			
		}
		
		db.close();
		
		LogUtil.d("AccountDetailDAO", "数据插入完成");
	}
	
	
	/**
	 * 获取账户最新更新时间
	 * @param accountIds 账户ID列表
	 * @return List<Long> 账户最新时间
	 */
	public List<Long> getLastTimeByAccountId(String userId,List<String> accountIds){
		
		// Null or empty input returns null, not an empty list.
		if(accountIds==null||accountIds.size()==0){
			return null;
		}
		
		List<Long> lastTimes = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if(db.isOpen()){
			
			lastTimes = new ArrayList<Long>(); 
			
			for(String accountId:accountIds){
				// An aggregate with no GROUP BY always yields exactly one row, so moveToFirst
				// succeeds for each ID and the result has one entry per ID, in the same order as
				// accountIds.
				String sql = "select max(date) from accountdetail where userID = ? and accountID = ?";
				String[] selectionArgs = {userId,accountId};
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				if(cursor.moveToFirst()){
					long lastTime = cursor.getLong(0);
					lastTimes.add(lastTime);
				}
				cursor.close();
			}
			
			db.close();
		}
		return lastTimes;
	}
	
	
	/**
	 * @param userId 
	 * @param accountId 账户ID
	 * @return String 账户最新的更新时间
	 */
	public String getAccountLatestTime(String userId,String accountId){
		// A null or empty accountId returns null before any database is opened.
		if(TextUtils.isEmpty(accountId)){
			return null;
		}
		String accountLastTime = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if(db.isOpen()){
			// max(date) picks the greatest date by stored text order among rows of this exact
			// account.
			String sql = "select max(date) from accountdetail where userID = ? and accountID = ? ";
			
			Cursor cursor = db.rawQuery(sql, new String[]{userId,accountId});
			
			if(cursor.moveToFirst()){
				accountLastTime = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		
		LogUtil.d("test", "用户ID:"+userId+ "账户ID:"+accountId+"最近时间:"+accountLastTime);
		return accountLastTime;
	}
	
	
	public String getChildAccountLatestTime(String userId,String accountId){
		if(TextUtils.isEmpty(accountId)){
			return null;
		}
		String accountLastTime = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if(db.isOpen()){
			// Same as getAccountLatestTime but with a prefix: for "A1" the greatest date across
			// "A1", "A10" and any other ID starting with "A1" is returned.
			String sql = "select max(date) from accountdetail where userID = ? and accountID like ?";
			Cursor cursor = db.rawQuery(sql, new String[]{userId,accountId+"%"});
			if(cursor.moveToFirst()){
				accountLastTime = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		
		LogUtil.d("test", "用户ID:"+userId+ "账户ID:"+accountId+"最近时间:"+accountLastTime);
		return accountLastTime;
	}
	
	
	/**
	 * 更新
	 * @param list
	 */
	public void updateAccountDetailInfo(List<AccountDetailInfo> list){
		
		LogUtil.d("test", "更新数据被调用");
		
		if(list==null||list.size()==0){
			return;
		}
		
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			for(AccountDetailInfo accountDetailInfo:list){
				String userId = accountDetailInfo.userID;
				String accountId = accountDetailInfo.accountID;
				String date = accountDetailInfo.date;
				
				values.put("userID", accountDetailInfo.userID);
				values.put("recordID", accountDetailInfo.recordID);
				values.put("accountID", accountDetailInfo.accountID);
				values.put("accountName", accountDetailInfo.accountName);
				values.put("accountType", accountDetailInfo.accountType);
				values.put("balance", accountDetailInfo.balance);
				values.put("profitRate", accountDetailInfo.profitRate);
				values.put("date", accountDetailInfo.date);
				values.put("profitAmt", accountDetailInfo.profitAmt);
				values.put("profit7d", accountDetailInfo.profit7d);
				values.put("profit10k", accountDetailInfo.profit10k);
				values.put("profitAmtSum", accountDetailInfo.profitAmtSum);
				values.put("profitAmt1m", accountDetailInfo.profitAmt1m);
				values.put("timestamp", accountDetailInfo.timestamp);
				values.put("validated", accountDetailInfo.validated);
				values.put("boughtDate", accountDetailInfo.boughtDate);
				values.put("principal", accountDetailInfo.principal);
				values.put("profitExcepted", accountDetailInfo.profitExcepted);
				values.put("remainDays", accountDetailInfo.remainDays);
				values.put("freezedAmount", accountDetailInfo.freezedAmount);
				
				// Rows are found by user, account and date, and every column, those three
				// included, is rewritten with the item's values. An item with no matching row
				// changes nothing and is not inserted.
				String whereClause = " userID =  ? and accountID = ? and date = ? ";
				String[] whereArgs = {userId,accountId,date};
				
				db.update(TABLE_ACCOUNTDETAIL, values, whereClause, whereArgs);
				
				values.clear();
			}
			
			db.close();
		}
		
	}

	/**
	 * 将数据封装到ContentValues中
	 * @param values 要封装数据的ContentValues
	 * @param info 需要封装到values中的数据
	 * @return 封装好的ContentValues
	 */
	private ContentValues putData2ContentValues(ContentValues values,AccountDetailInfo info){
		
		// A null info returns values untouched, keeping whatever it already held; otherwise values
		// is cleared first so no key from an earlier fill survives, then all twenty columns are
		// set.
		if(info==null){
			return values;
		}
		
		values.clear();
		
		values.put("userID", info.userID);
		values.put("recordID", info.recordID);
		values.put("accountID", info.accountID);
		values.put("accountName", info.accountName);
		values.put("accountType", info.accountType);
		values.put("balance", info.balance);
		values.put("profitRate", info.profitRate);
		values.put("date", info.date);
		values.put("profitAmt", info.profitAmt);
		values.put("profit7d", info.profit7d);
		values.put("profit10k", info.profit10k);
		values.put("profitAmtSum", info.profitAmtSum);
		values.put("profitAmt1m", info.profitAmt1m);
		values.put("timestamp", info.timestamp);
		values.put("validated", info.validated);
		values.put("boughtDate", info.boughtDate);
		values.put("principal", info.principal);
		values.put("profitExcepted", info.profitExcepted);
		values.put("remainDays", info.remainDays);
		values.put("freezedAmount", info.freezedAmount);
		
		return values;
	}
	
	/**
	 * 从游标中读取全部详细信息
	 * @param cursor 数据来源
	 * @return 读取好的数据
	 */
	private List<AccountDetailInfo> getDataFromCursor(Cursor cursor){
		
		List<AccountDetailInfo> infos = null;
		
		// Unlike the inline readers, this takes userID and accountID from columns 0 and 1 of each
		// row. It closes the cursor itself and returns null only for a null cursor, an empty list
		// when the cursor has no rows.
		if(cursor!=null){
			infos = new ArrayList<AccountDetailInfo>();
			while(cursor.moveToNext()){
				String userID = cursor.getString(0);
				String accountID = cursor.getString(1);
				String accountName = cursor.getString(2);
				int recordID = cursor.getInt(3);
				int accountType = cursor.getInt(4);
				
				int validated = cursor.getInt(5);
				
				float balance = cursor.getFloat(6);
				
				float profitAmt = cursor.getFloat(7);
				
				float profitAmt1m = cursor.getFloat(8);
				
				float profitAmtSum = cursor.getFloat(9);
				
				// 年化回报率
				float profitRate = cursor.getFloat(10);
				
				float profit7d = cursor.getFloat(11);
				
				float profit10k = cursor.getFloat(12);
				
				String date = cursor.getString(13);
				
				String boughtDate = cursor.getString(14);
				
				long timestamp = cursor.getLong(15);
				
				float principal = cursor.getFloat(16);
				
				float profitExcepted = cursor.getFloat(17);
				
				int remainDays = cursor.getInt(18);
				
				float freezedAmount = cursor.getFloat(19);
				
				AccountDetailInfo info = new AccountDetailInfo(userID, 
						accountID, accountName, recordID, 
						accountType, balance, profitAmt, 
						profitAmt1m, profitAmtSum, 
						profitRate, profit7d, profit10k, 
						validated, date, boughtDate, timestamp,principal,profitExcepted,remainDays,freezedAmount);
				infos.add(info);
				
			}
			
			cursor.close();
			
		}
		
		return infos;
	}
	
	/**
	 * 获取最近几天的日期
	 * @param userId 用户ID
	 * @param limit 要获取的天数
	 */
	public List<String> getLatestDates(String userId,int limit){
		
		List<String> dates = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			dates = new ArrayList<String>();
			String whereClause = "userID = ?";
			String[] whereArgs = {userId};
			// Distinct on the single date column lists each date once, newest first, up to limit
			// entries. With limit 3 and stored dates d3, d3, d2, d1, d0 the result is [d3, d2,
			// d1].
			Cursor cursor = db.query(true, TABLE_ACCOUNTDETAIL, new String[]{"date"}, whereClause,whereArgs, null, null, "date desc", "0,"+limit);
			if(cursor==null){
				return null;
			}
			
			while(cursor.moveToNext()){
				String date = cursor.getString(0);
				dates.add(date);
			}
			cursor.close();
			db.close();
		
		}
		
		return dates;
	}
	
	/**
	 * 获取某一天所有账户总金额
	 * @param userId 当前用户ID
	 * @param date 要计算的日期
	 * @return float数组，[总金额,总收益]
	 */
	public float[] getTotalBalanceAndProfitAmtByDate(String userId,String date){
		float[] result = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			// Both sums run over every account row of the user on that date in one pass. The array
			// is [balance sum, profitAmt sum]; null comes back when the database is not open or no
			// cursor is produced.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"sum(balance),sum(profitAmt)"}, "userID = ? and date = ?", new String[]{userId,date}, null, null, null);
			if(cursor!=null&&cursor.moveToFirst()){
				result = new float[]{cursor.getFloat(0),cursor.getFloat(1)};
				cursor.close();
			}
			db.close();
		}
		return result;
	}
	
	
	/**
	 * 获取某一天所有账户中某项指标的总和
	 * @param userId 用户ID
	 * @param date 天
	 * @param column 指标对应的字段名
	 * @return 该指标的总和
	 */
	public float getSumInOneDayByUserId(String userId,String date,String column){
		float result = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			// column is written into the SQL text rather than bound, so it must be a column name
			// of accountdetail. Distinct has no effect on the one aggregate row, and the result
			// stays 0 when the database is not open.
			Cursor cursor = db.query(true, TABLE_ACCOUNTDETAIL, new String[]{"sum("+column+")"}, "userID = ? and date = ?", new String[]{userId,date}, null, null, null, null);
			if(cursor!=null&&cursor.moveToFirst()){
				result = cursor.getFloat(0);
				cursor.close();
			}
			db.close();
		}
		return result;
	}

	
	/**
	 * 获取所有账户当天的总收益
	 * @param userId 当前用户ID
	 * @param date 日期
	 */
	public float getTotalProfitAmtByDate(String userId,String date){
		
		float sum = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			// Gives the same figure as the second element of getTotalBalanceAndProfitAmtByDate for
			// the same user and date.
			String sql = "select sum(profitAmt) from accountdetail where userID = ? and date = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{userId,date});
			if(cursor!=null&&cursor.moveToFirst()){
				sum = cursor.getFloat(0);
				cursor.close();
			}
			db.close();
		}
		return sum;
	}

	/**
	 * 获取每个活期子账户最近更新的时间
	 * @param db 数据库对象
	 * @param userId 用户ID
	 * @param accountId 账户ID
	 */
	private String getLatestDateInActiveAccount(SQLiteDatabase db,String userId,String accountId){
		// Does not close db: callers pass their own open database, run a follow-up query on it and
		// close it afterwards. Returns null when no row's accountID starts with accountId.
		String date = null;
		
		String sql = "select date from accountdetail where userID = ? and accountID like ? order by date desc limit 0,1";
		
		Cursor cursor = db.rawQuery(sql, new String[]{userId,accountId+"%"});
		if(cursor!=null&&cursor.moveToFirst()){
			date = cursor.getString(0);
		}
		cursor.close();
		
		return date;
	}
	
	
	/**
	 * 获取最新的定期每日返回的金额
	 * @param accountId
	 */
	public float getLatestBalanceInFixedAccount(String userId,String accountId){
		
		float latestBalance = 0;
		
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			
			// Only rows with remainDays 0 count; of those, the newest by date supplies the
			// balance, and with none the result stays 0.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[]{"balance"},
					"userID = ? and accountID = ? and remainDays = 0 ",
					new String[]{userId,accountId}, null, null, "date desc", "0,1");
			
			if(cursor!=null&&cursor.moveToFirst()){
				latestBalance = cursor.getFloat(0);
			}
			cursor.close();
			
			db.close();
		}
		
		return latestBalance;
		
	}
	
	
	/**
	 * 获取某个账户中的总钱数
	 * @param userId 用户ID
	 * @param accountId 账户ID
	 */
	public float getLatestTotalBalaceByAccountId(String userId,String accountId){
		float totalBalance = 0;
		
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			String date = getLatestDateInActiveAccount(db, userId, accountId);
			// An empty or null date, meaning no row matched the prefix, leaves the total at 0.
			if(!TextUtils.isEmpty(date)){
				
				// Sums balance over all prefix-matched accounts on the newest date found above;
				// since the aggregate yields one row, the order and limit do not change it.
				// Example: "A1" at 100 and "A1x" at 50 on that date give 150.
				String sql = "select sum(balance) from accountdetail where userID = ? and date = ? and accountID like ? order by date desc limit 0,1";
				
				Cursor cursor = db.rawQuery(sql, new String[]{userId,date,accountId+"%"});
				
				if(cursor!=null&&cursor.moveToFirst()){
					totalBalance = cursor.getFloat(0);
					cursor.close();
				}
				db.close();
			}
		}
		
		return totalBalance;
	}
	
	
	/**
	 * 获取该账户上一次的申购日期
	 * @param userId
	 * @param accountId
	 */
	public String getBoughtDateByAccountId(String userId,String accountId){
		SQLiteDatabase db = helper.getReadableDatabase();
		String boughtDate = null;
		
		if(db.isOpen()){
			// No ordering is given, so the value comes from whichever matching row SQLite yields
			// first, not necessarily the newest.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"boughtDate"}, 
					"userID = ? and accountID = ? ", 
					new String[]{userId,accountId}, null, null, null, "0,1");
			if(cursor!=null&&cursor.moveToFirst()){
				boughtDate = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		return boughtDate;
	}
	
	/**
	 * 获取某个账户中最新的余额
	 * @param userId
	 * @param accountId
	 */
	public float getAvailableBalanceByAccountId(String userId,String accountId){
		SQLiteDatabase db = helper.getReadableDatabase();
		float balance = 0;
		
		if(db.isOpen()){
			// Same filter and order as getLatestBalanceInFixedAccount: the newest row with
			// remainDays 0 for this exact account, else 0.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"balance"}, 
					" userID = ? and accountID = ? and remainDays = 0", 
					new String[]{userId,accountId}, null, null, "date desc", "0,1");
			
			if(cursor!=null&&cursor.moveToNext()){
				balance = cursor.getFloat(0);
			}
			cursor.close();
			db.close();
		}
		return balance;
	}
	
	
	/**
	 * 获取理财账户中去掉定期账户后的余额总额
	 * @param userId 用户ID
	 * @param accountId 账户ID
	 */
	public float getAvailableBalanceInFinancialAccount(String userId,String accountId){
		SQLiteDatabase db = helper.getReadableDatabase();
		float balance = 0;
		
		if(db.isOpen()){
			// Sums over every date, not only the newest: rows of "A1" with remainDays 0 holding
			// 100 on d1 and 120 on d2 give 220.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"sum(balance)"}, 
					" userID = ? and remainDays = 0 and accountID like ?", 
					new String[]{userId,accountId+"%"}, null, null, null);
			
			if(cursor!=null&&cursor.moveToFirst()){
				balance = cursor.getFloat(0);
				cursor.close();
			}
			db.close();
		}
		return balance;
	}
	
	
	/**
	 * 获得每个子账户指定日期的详细信息
	 * @param userId 用户ID
	 * @param accountId 子账户ID
	 * @param date 日期
	 */
	public AccountDetailInfo getAccountDetailInfoByDate(String userId,String accountId,String date){
		
		AccountDetailInfo accDetailInfo = null;
		
		// Any empty argument returns null before opening the database; otherwise the first row for
		// the exact user, account and date is returned.
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(date)){
			return accDetailInfo;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"*"}, " userID = ? and date = ? and accountID = ? ", new String[]{userId,date,accountId}, null, null, null);
			if(cursor!=null&&cursor.moveToNext()){
				String accountName =cursor.getString(2);
				int recordID = cursor.getInt(3);
				int accountType = cursor.getInt(4);
				int validated = cursor.getInt(5);
				float balance = cursor.getFloat(6);
				float profitAmt = cursor.getFloat(7);
				float profitAmt1m = cursor.getFloat(8);
				float profitAmtSum = cursor.getFloat(9);
				// 年化回报率
				float profitRate = cursor.getFloat(10);
				float profit7d = cursor.getFloat(11);
				float profit10k = cursor.getFloat(12);
				
				String boughtDate = cursor.getString(14);
				long timestamp = cursor.getLong(15);
				
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				
				accDetailInfo = new AccountDetailInfo(userId, accountId, accountName,
						recordID, accountType, 
						balance, profitAmt, 
						profitAmt1m, 
						profitAmtSum, 
						profitRate, 
						profit7d, 
						profit10k, 
						validated, date, boughtDate, timestamp,principal,profitExcepted,remainDays,freezedAmount);
			}
			cursor.close();
			db.close();
		}
		return accDetailInfo;
	}
	
	
	/**
	 * 获取所有子账户的信息
	 * @param userId 用户ID
	 * @param accountId 父账户ID
	 * @return List<AccountDetailInfo> 子账户信息列表
	 */
	
	public List<AccountDetailInfo> getChildAccountDetailInfosByDate(String userId,String accountId,String date){
		
		List<AccountDetailInfo> list = null;
		
		// Empty arguments give null, while a valid query that finds no rows gives an empty list.
		if(TextUtils.isEmpty(userId )|| TextUtils.isEmpty(accountId )|| TextUtils.isEmpty(date)){
			return list;
		}
		
		SQLiteDatabase db = helper.getReadableDatabase();
		if(db.isOpen()){
			list = new ArrayList<AccountDetailInfo>();
			// Prefix match on one date; each object keeps its row's own accountID from column 1,
			// unlike the single-row readers that reuse the argument.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"*"}, " userID = ? and date = ? and accountID like ? ", new String[]{userId,date,accountId+"%"}, null, null, null);
			if(cursor==null){
				return list;
			}
			while(cursor!=null&&cursor.moveToNext()){
				String accountID = cursor.getString(1);
				String accountName = cursor.getString(2);
				int recordID = cursor.getInt(3);
				int accountType = cursor.getInt(4);
				int validated = cursor.getInt(5);
				float balance = cursor.getFloat(6);
				float profitAmt = cursor.getFloat(7);
				float profitAmt1m = cursor.getFloat(8);
				float profitAmtSum = cursor.getFloat(9);
				// 年化回报率
				float profitRate = cursor.getFloat(10);
				float profit7d = cursor.getFloat(11);
				float profit10k = cursor.getFloat(12);
				
				String boughtDate = cursor.getString(14);
				long timestamp = cursor.getLong(15);
				
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				
				AccountDetailInfo accDetailInfo = new AccountDetailInfo(userId, accountID, accountName,
						recordID, accountType, 
						balance, profitAmt, 
						profitAmt1m, 
						profitAmtSum, 
						profitRate, profit7d, 
						profit10k, validated, date, 
						boughtDate, timestamp,principal,profitExcepted,remainDays,freezedAmount);
				list.add(accDetailInfo);
			}
			cursor.close();
			db.close();
		}
		
		return list;
	}
	
	
	/**
	 * 获取某个账户的名字
	 * @param accountID 账户ID
	 */
	
	public String getAccountNameByAccountId(String userId,String accountID){
		SQLiteDatabase db = helper.getReadableDatabase();
		// This default name is returned when no row matches or the database is not open.
		String accountName = "银行卡";
		if(db.isOpen()){
			
			// Ordered "date desc" so the name comes from the newest row of this exact account;
			// only that first row is read.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,new String[]{"accountName"}, " userID = ? and accountID = ? ", new String[]{userId,accountID}, null, null, "date desc");
			
			if(cursor!=null&&cursor.moveToFirst()){
				accountName = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		
		return accountName;
	}
}
