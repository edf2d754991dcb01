/*
 * Reads and writes rows of the SQLite table accountdetail and turns them into AccountDetailInfo
 * objects. Each row holds one account's figures for one user on one date. A method gets a database
 * through the helper, runs one query, insert, update or delete (or a loop of them), then closes
 * it. Updates, deletes and the existence check all match rows on the triple userID, accountID and
 * date. Several queries instead match accountID as a prefix with LIKE, so one ID covers every
 * account whose ID starts with it. Readers that select every column pick values by position, so
 * they depend on the table's column order.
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

/**
 * 数据库操作类，主要是针对账户详情表（资金账户和理财账户）
 */
public class CopyOfAccountDetailDAO {
	private Context context;
	/**
	 * Source of every database handle used here, taken from CopyOfMySqliteOpenHelper.getInstance
	 * in the constructor.
	 */
	private SQLiteOpenHelper helper;

	/**
	 * Table name used by the query, update and delete calls; several raw SQL strings and one
	 * insert spell the name out instead, so renaming the table means changing both kinds.
	 */
	private static final String TABLE_ACCOUNTDETAIL = "accountdetail";

	public CopyOfAccountDetailDAO(Context context) {
		this.context = context;
		// The helper is fetched once per DAO; each method then asks it for a readable or writable
		// database on its own.
		helper = CopyOfMySqliteOpenHelper.getInstance(context);
	}

	// 根据userId获取对应的资金账户的详情
	public List<AccountDetailInfo> getAccountDetailById(String userID,
			String accountID) {
		// Returns every row for the exact userID and accountID pair. There is no ORDER BY, so the
		// list order is whatever SQLite yields. An empty list means no rows; null means the
		// database was not open.
		SQLiteDatabase db = helper.getReadableDatabase();
		List<AccountDetailInfo> accountDetailInfos = null;
		if (db.isOpen()) {
			String sql = "select * from accountdetail where userID = ? and accountID = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { userID, accountID });
			if (cursor == null) {
				return null;
			}
			accountDetailInfos = new ArrayList<AccountDetailInfo>();
			while (cursor.moveToNext()) {
				// The indexes assume the column order userID, accountID, accountName, recordID,
				// accountType, validated, balance, profitAmt, profitAmt1m, profitAmtSum,
				// profitRate, profit7d, profit10k, date, boughtDate, timestamp, principal,
				// profitExcepted, remainDays, freezedAmount. Columns 0 and 1 are skipped because
				// the arguments already hold them.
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
				String date = cursor.getString(13);
				String boughtDate = cursor.getString(14);
				long timestamp = cursor.getLong(15);
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				// The constructor takes validated after profit10k, not in column order, so
				// argument positions here differ from the cursor indexes above.
				accountDetailInfos.add(new AccountDetailInfo(userID, accountID, accountName, recordID,
						accountType, balance, profitAmt, profitAmt1m,
						profitAmtSum, profitRate, profit7d, profit10k,
						validated, date, boughtDate, timestamp, principal,
						profitExcepted, remainDays, freezedAmount));
			}
			cursor.close();
			db.close();
		}
		return accountDetailInfos;
	}

    //删除该账户下剩余天数为0的明细
	public void deleteAccountDetailInfo(String userId,String accounId) {
		// Deletes rows with remainDays 0 across every date, for all accounts whose ID starts with
		// accounId; for example accounId 101 also removes such rows of 1011 and 101A.
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_ACCOUNTDETAIL,
					" userID = ? and  remainDays = 0 and accountID like ?",
					new String[]{userId, accounId + "%"});
			db.close();
		}
	}

	/**
	 * Deletes one row per list item, matched on that item's userID, accountID and date. A null or
	 * empty list deletes nothing, and an item whose triple matches no row is passed over without
	 * error.
	 */
	public void deleteAccountDetailInfos(List<AccountDetailInfo> accDetailInfos) {
		SQLiteDatabase db = helper.getReadableDatabase();
		if (accDetailInfos != null && accDetailInfos.size() > 0 && db.isOpen()) {
			String userID;
			String accountID;
			String date;
			for (AccountDetailInfo info : accDetailInfos) {
				userID = info.userID;
				accountID = info.accountID;
				date = info.date;
				db.delete(TABLE_ACCOUNTDETAIL, " userID = ? and  accountID = ? and date = ? ", new String[] {userID, accountID, date});
			}
			db.close();
		}
		
	}
	
	// 根据账户ID获取最新日期的详情
	public AccountDetailInfo getLatestAccountDetailInfoByAccountId(
			String userID, String accountID) {
		// Picks the single newest row, ordered by the date text descending, among all accounts
		// whose IDs start with accountID. LIMIT 0,1 means skip none and take one.
		SQLiteDatabase db = helper.getReadableDatabase();
		AccountDetailInfo accountDetailInfo = null;
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "*" },
					"userID = ? and accountID like ?",
					new String[] { userID, accountID + "%" }, null, null, "date desc", "0,1");
			if (cursor != null && cursor.moveToNext()) {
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
				String date = cursor.getString(13);
				String boughtDate = cursor.getString(14);
				long timestamp = cursor.getLong(15);
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				// The object is given the accountID argument rather than the row's own ID, so a
				// row found under 1012 for the prefix 101 comes back labelled 101.
				accountDetailInfo = new AccountDetailInfo(userID, accountID, accountName,
						recordID, accountType, balance, profitAmt, profitAmt1m,
						profitAmtSum, profitRate, profit7d, profit10k,
						validated, date, boughtDate, timestamp, principal,
						profitExcepted, remainDays, freezedAmount);
			}
			cursor.close();
			db.close();
		}
		// Null when no row matches or the database was not open.
		return accountDetailInfo;
	}

	//根据子账户ID获取其所属账户最新日期的具体信息
	public AccountDetailInfo getChildAccountDetailInfo( String userId, String accountId) {
		 AccountDetailInfo info = null;
		 SQLiteDatabase db = helper.getReadableDatabase();
		 if (db.isOpen()) {
			 // This date is the newest among all IDs starting with accountId, but the row is then
			 // fetched by the exact accountId. If that account has no row on that date, info stays
			 // null. With no row at all the date is null, which can't be bound, so "" stands in for
			 // it and matches nothing.
			 String date = getLatestDateInActiveAccount(db, userId, accountId);
			 if (date == null) date = "";
			 Cursor cursor =  db.query(TABLE_ACCOUNTDETAIL, new String[] {"*"},
					 " userID = ? and date = ? and accountID = ? ", new String[] {userId, date, accountId}, null, null, null);
			 // The row's own date column (index 13) is not read; the date found above is passed to
			 // the constructor instead, and it equals the row's date because the query matched on
			 // it.
			 if (cursor != null && cursor.moveToFirst()) {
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
					String boughtDate = cursor.getString(14);
					long timestamp = cursor.getLong(15);
					float principal = cursor.getFloat(16);
					float profitExcepted = cursor.getFloat(17);
					int remainDays = cursor.getInt(18);
					float freezedAmount = cursor.getFloat(19);
					info = new AccountDetailInfo(userId, accountId, accountName, recordID,
							accountType, balance, profitAmt, profitAmt1m,
							profitAmtSum, profitRate, profit7d, profit10k,
							validated, date, boughtDate, timestamp, principal,
							profitExcepted, remainDays, freezedAmount);
			 }
			 cursor.close();
			 db.close();
		 }
		 return info;
	}

	/**
	 * 根据Id 获取最近7条详细信息
	 * @param userID
	 * @param accountID
	 * @return
	 */
	public List<AccountDetailInfo> getLast7DayAccountDetailsByIds(String userID,
			String accountID) {
		List<AccountDetailInfo> accDetailInfos = null;
		// Returns up to seven newest rows for the exact pair, ordered by the date text; fewer come
		// back if fewer exist.
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "*" }, "userID = ? and accountID = ?",
					new String[] { userID, accountID }, null, null, "date desc",
					"0,7");
			if (cursor == null) {
				return null;
			}
			accDetailInfos = new ArrayList<AccountDetailInfo>();
			while (cursor.moveToNext()) {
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
				String date = cursor.getString(13);
				String boughtDate = cursor.getString(14);
				long timestamp = cursor.getLong(15);
				float principal = cursor.getFloat(16);
				float profitExcepted = cursor.getFloat(17);
				int remainDays = cursor.getInt(18);
				float freezedAmount = cursor.getFloat(19);
				accDetailInfos.add(new AccountDetailInfo(userID, accountID, accountName,
						recordID, accountType, balance, profitAmt, profitAmt1m,
						profitAmtSum, profitRate, profit7d, profit10k,
						validated, date, boughtDate, timestamp, principal,
						profitExcepted, remainDays, freezedAmount));
			}
			cursor.close();
			db.close();
		}
		return accDetailInfos;
		
	}

	// 添加详情信息(所有信息)
	public void insertAccountDetailInfos(List<AccountDetailInfo> list) {
		// A null or empty list returns before any database is opened.
		if (list == null || list.size() == 0) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			// One ContentValues is reused for every item and cleared after each insert, so the
			// next row starts empty. No transaction wraps the loop, so each insert stands on its
			// own.
			ContentValues values = new ContentValues();
			for (AccountDetailInfo info : list) {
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
				// Duplicate triples are not checked here; whether a second row for the same
				// userID, accountID and date is accepted depends on the table's constraints.
				db.insert("accountdetail", null, values);
				values.clear();
				LogUtil.d("test", "插入账户Id:" + info.accountID);
			}
		}
		db.close();
		LogUtil.d("AccountDetailDAO", "数据插入完成");
	}

	// 拿到所有账户最新更新时间
	public List<Long> getLastTimeByAccountId(String userId, List<String> ids) {
		// A null or empty ids list returns null rather than an empty list.
		if (ids == null || ids.size() == 0) {
			return null;
		}
		List<Long> lastTimes = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			lastTimes = new ArrayList<Long>();
			for (String accountId : ids) {
				// max(date) without GROUP BY always yields exactly one row, so the list gets one
				// entry per ID in the order of ids, and lastTimes.get(i) belongs to ids.get(i).
				String sql = "select max(date) from accountdetail where userID = ? and accountID = ?";
				Cursor cursor = db.rawQuery(sql, new String[] { userId, accountId });
				if (cursor.moveToFirst()) {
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
	 * 查询账户的最近更新时间
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public String getAccountLatestTime(String userId, String accountId) {
		// An empty or null accountId returns null without touching the database.
		if (TextUtils.isEmpty(accountId)) {
			return null;
		}
		String lastTime = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			// The aggregate row always exists. When no row matches, max(date) is NULL and
			// getString returns null, so null means either no data or an empty ID.
			String sql = "select max(date) from accountdetail where userID = ? and accountID = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { userId, accountId });
			if (cursor.moveToFirst()) {
				lastTime = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		
		LogUtil.d("test", "用户ID:" + userId + "账户ID:" + accountId + "最近时间:" + lastTime);
		return lastTime;
	}

	/**
	 * 查询子账户的最近更新时间
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public String getChildAccountLatestTime(String userId, String accountId) {
		if (TextUtils.isEmpty(accountId)) {
			return null;
		}
		String lastTime = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			String sql = "select max(date) from accountdetail where userID = ? and "
					+ "accountID like ?";
			// Same as getAccountLatestTime except that accountID is matched as a prefix, giving
			// the newest date across 101, 1011, 1012 and so on for the ID 101.
			Cursor cursor = db.rawQuery(sql, new String[] { userId, accountId + "%" });
			if (cursor.moveToFirst()) {
				lastTime = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}

		LogUtil.d("test", "用户ID:" + userId + "账户ID:" + accountId + "最近时间:"
				+ lastTime);
		return lastTime;
	}

	/**
	 * 更新账户详情数据表
	 * 
	 * @param list
	 */
	public void updateAccountDetailInfo(List<AccountDetailInfo> list) {
		LogUtil.d("test", "更新数据被调用");
		// An empty list returns after the log line, with no database opened.
		if (list == null || list.size() == 0) {
			return;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {			
			ContentValues values = new ContentValues();
			String userId;
			String accountId;
			String date;
			// Each item overwrites every column of the rows matching its own userID, accountID and
			// date, including the key columns, which get the same values. Items with no matching
			// row change nothing and are not inserted.
			for (AccountDetailInfo info : list) {
				userId = info.userID;
				accountId = info.accountID;
				date = info.date;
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
				db.update(TABLE_ACCOUNTDETAIL, values, " userID =  ? and accountID = ? and date = ? ",
						new String[] {userId, accountId, date});
				values.clear();
			}
			db.close();
		}

	}

	/**
	 * 将数据存储到ContentValues 中
	 * 
	 * @param values
	 * @param info
	 * @return
	 */
	private ContentValues putData2ContentValues(ContentValues values,
			AccountDetailInfo info) {
		// Clears the passed values before filling them, so keys from an earlier row never carry
		// over. A null info leaves values untouched and returns that same object.
		if (info != null) {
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
		}

		return values;

	}

	/**
	 * 从游标中读取所有账户详情，读取后关闭游标
	 * 
	 * @param cursor
	 * @return
	 */
	private List<AccountDetailInfo> getDataFromCursor(Cursor cursor) {
		// Unlike the other readers, this takes userID and accountID from columns 0 and 1 of each
		// row. The cursor is closed here, so callers must not use it afterwards. A null cursor
		// gives null; an empty one gives an empty list.
		List<AccountDetailInfo> infos = null;
		if (cursor != null) {
			infos = new ArrayList<AccountDetailInfo>();
			while (cursor.moveToNext()) {
				String userId = cursor.getString(0);
				String accountId = cursor.getString(1);
				String accountName = cursor.getString(2);
				int recordId = cursor.getInt(3);
				int accountType = cursor.getInt(4);
				int validated = cursor.getInt(5);
				float balance = cursor.getFloat(6);
				float profitAmt = cursor.getFloat(7);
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
				infos.add(new AccountDetailInfo(userId, accountId, accountName,
						recordId, accountType, balance, profitAmt, profitAmt1m,
						profitAmtSum, profitRate, profit7d, profit10k,
						validated, date, boughtDate, timestamp, principal,
						profitExcepted, remainDays, freezedAmount));
			}

			cursor.close();

		}
		return infos;
	}

	/**
	 * 获取最近若干天的日期
	 * 
	 * @param userID
	 * @param days
	 * @return
	 */
	public List<String> getLatestDates(String userID,int days) {
		List<String> dates = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			dates = new ArrayList<String>();
			// distinct date
			Cursor cursor = db.query(true, TABLE_ACCOUNTDETAIL, new String[] {"date"},
					"userID = ?", new String[] {userID}, null, null, "date desc", "0," + days);
			// A null cursor returns null, unlike the empty list returned when the query finds no
			// dates.
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				String date = cursor.getString(0);
				dates.add(date);
			}
			cursor.close();
			db.close();
		}
		return dates;
	}
	
	public float[] getTotalBalanceAndProfitAmtByDate(String userID,String date) {
		float[] result = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// Both sums come from one aggregate row over every account of the user on that date,
			// returned as {sum of balance, sum of profitAmt}. The result is null when the database
			// is not open or the cursor is null.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[]{"sum(balance),sum(profitAmt)"},
					"userID = ? and date = ?",new String[]{userID, date}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = new float[]{cursor.getFloat(0), cursor.getFloat(1)};
				cursor.close();
			}
			db.close();
		}
		return result;
	}
/**
 * 获取某天的字段的总值
 * @param userId
 * @param date
 * @param field
 * @return
 */
	public float getSumInOneDayByUserId(String userId, String date, String field) {
		// Stays 0 when the database is not open.
		float result = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// field is spliced into the SQL text, not bound, so it must be an actual column name
			// of the table. The distinct flag does not change a single aggregate row.
			Cursor cursor = db.query(true, TABLE_ACCOUNTDETAIL,
					new String[] { "sum(" + field + ")" },
					"userID = ? and date = ?", new String[] { userId, date },
					null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getFloat(0);
				cursor.close();
			}
			db.close();
		}
		return result;
	}
	
	/**
	 * 根据用户Id获取某天的总利息
	 * @param userID
	 * @param date
	 * @return
	 */
	public float getTotalProfitAmtByDate(String userID,String date) {
		float sum = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// Same sum as getSumInOneDayByUserId with profitAmt as the field.
			String sql = "select sum(profitAmt) from accountdetail where userID = ? and date = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] {userID, date});
			if (cursor != null && cursor.moveToFirst()) {
				sum = cursor.getFloat(0);
				cursor.close();
			}
			db.close();
		}
		return sum;
	}
	
	// 获取活期子账户某笔的最新日期
	private String getLatestDateInActiveAccount(SQLiteDatabase db,
			String userId, String accountId) {
		// Uses the caller's open database and leaves it open, so it must run before the caller
		// closes db. Returns null when no account ID starting with accountId has rows for this
		// user.
		String date = null;
		String sql = "select date from accountdetail "
				+ "where userID = ? and accountID like ?"
				+ " order by date desc limit 0,1";
		Cursor cursor = db.rawQuery(sql, new String[] { userId, accountId + "%" });
		if (cursor != null && cursor.moveToFirst()) {
			date = cursor.getString(0);
		}
		cursor.close();
		return date;
	}

	/**
	 * 获取特定用户，定期最新余额（最新一条数据）
	 * 
	 * @param userID
	 * @param accountID
	 * @return
	 */
	public float getLatestBalanceInFixedAccount(String userID, String accountID) {
		// The newest row with remainDays 0 gives the balance, not a sum; the value stays 0 when no
		// such row exists.
		float latestBalance = 0L;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "balance" },
					"userID = ? and accountID = ? and remainDays = 0 ",
					new String[] { userID, accountID }, null, null,
					"date desc", "0,1");
			if (cursor != null && cursor.moveToFirst()) {
				latestBalance = cursor.getFloat(0);
			}
			cursor.close();
			db.close();
		}
		return latestBalance;
	}

	/**
	 * 获取特定账户最新总余额（活期的特殊）
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public float getLatestTotalBalaceByAccountId(String userId, String accountId) {
		float totalBalance = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// Works in two steps: first the newest date among all accounts starting with
			// accountId, then only those accounts' balances on that date are summed. If 1011 and
			// 1012 both have rows on the newest date with balances 300 and 200, the result is 500,
			// while a prefix account whose last row is older adds nothing.
			String date = getLatestDateInActiveAccount(db, userId, accountId);
			// An empty or null date returns 0.
			if (!TextUtils.isEmpty(date)) {
				String sql = "select sum(balance) from accountdetail "
						+ "where userID = ? and date = ? and accountID like ?"
						+ " order by date desc limit 0,1";
				Cursor cursor = db.rawQuery(sql, new String[] { userId, date, accountId + "%" });
				if (cursor != null && cursor.moveToFirst()) {
					totalBalance = cursor.getFloat(0);
					cursor.close();
				}
				db.close();
			}
		}
		return totalBalance;
	}

	/**
	 * 根据userId和accountId,查询开始购买日期
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public String getBoughtDateByAccountId(String userId, String accountId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String boughtDate = null;
		if (db.isOpen()) {
			// There is no ORDER BY, so with several rows for the pair the boughtDate comes from
			// whichever row SQLite returns first. The result is null when no row matches.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "boughtDate" },
					"userID = ? and accountID = ? ", new String[] { userId,
							accountId }, null, null, null, "0,1");
			if (cursor != null && cursor.moveToFirst()) {
				boughtDate = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		return boughtDate;
	}

	/**
	 * 只用于理财账户 通过用户和账户获取剩余天数为0的余额总和
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public float getAvailableBalanceInFinancialAccount(String userId,
			String accountId) {
		float balance = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// Sums balance over every row with remainDays 0 for all prefix-matched accounts and
			// all dates, not only the newest date. The sum is 0 when the database is not open.
			Cursor cursor = db.query(
					TABLE_ACCOUNTDETAIL,
					new String[] { "sum(balance)" },
					" userID = ? and remainDays = 0 and accountID like ?",
					new String[] { userId, accountId + "%" }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				balance = cursor.getFloat(0);
				cursor.close();
			}
			db.close();
		}
		return balance;
	}

	/**
	 * 根据userId、账户Id前缀和日期查询子账户详情
	 * 
	 * @param userID
	 * @param accountID
	 * @param date
	 * @return
	 */
	public List<AccountDetailInfo> getChildAccountDetailInfosByDate(String userID,String accountID,String date) {
		List<AccountDetailInfo> list = null;
		// Any empty argument returns null before the database is opened. An open database with no
		// matches gives an empty list.
		if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(accountID) || TextUtils.isEmpty(date)) {
			return null;
		}

		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			list = new ArrayList<AccountDetailInfo>();
			 Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "*" }, " userID = ? and date = ? and accountID like ? ",
					new String[] { userID, date, accountID + "%" },
					null, null, null);

			if (cursor != null) {
				while (cursor != null && cursor.moveToNext()) {
					// accountId is read from each row so callers can tell the prefix-matched
					// accounts apart. The date argument is reused for every item because the query
					// fixed it.
					String accountId = cursor.getString(1);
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
					String boughtDate = cursor.getString(14);
					long timestamp = cursor.getLong(15);
					float principal = cursor.getFloat(16);
					float profitExcepted = cursor.getFloat(17);
					int remainDays = cursor.getInt(18);
					float freezedAmount = cursor.getFloat(19);
					list.add(new AccountDetailInfo(userID, accountId,
							accountName, recordID, accountType, balance,
							profitAmt, profitAmt1m, profitAmtSum, profitRate,
							profit7d, profit10k, validated, date, boughtDate,
							timestamp, principal, profitExcepted, remainDays,
							freezedAmount));
				}

				cursor.close();
				db.close();
			}

		}

		return list;
	}

	/**
	 * 根据账户ID获取资金账户和理财账户名字
	 * @param userID
	 * @param accountID
	 * @return
	 */
	public String getAccountNameByAccountId (String userID, String accountID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// This default name is returned when no row exists for the pair. Otherwise the result is
		// the accountName of the newest row by date.
		String accountName = "银行卡";
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] {"accountName"},
					" userID = ? and accountID = ? ",
					new String[] {userID, accountID},
					null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				accountName = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		return accountName;
	}

	// 插入一条数据
	public void insertAccountDetailInfo(AccountDetailInfo info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null info skips the insert, but the database is still closed.
		if (db.isOpen() && info != null) {
			ContentValues values = new ContentValues();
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
			db.insert(TABLE_ACCOUNTDETAIL, null, values);
		}
		db.close();
	}

	// 判断是否存在该条信息
	public boolean isExistAccountDetailInfo(AccountDetailInfo info) {
		boolean isExist = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		// True only when a row with the same userID, accountID and date exists and its accountID
		// is non-empty. A null info gives false.
		if (db.isOpen() && info != null) {
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "accountID" },
					"userID = ? and accountID = ? and date = ? ", new String[] {
							info.userID, info.accountID, info.date }, null,
					null, null);
			if (cursor != null && cursor.moveToNext()) {
				String accountId = cursor.getString(0);
				if (!TextUtils.isEmpty(accountId)) {
					isExist = true;
				}
			}
			cursor.close();
		}
		db.close();
		return isExist;
	}

	// 更新数据
	public void updateAccountDetailInfo(AccountDetailInfo info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on the same triple as isExistAccountDetailInfo. When no row matches, nothing
		// changes and no row is added.
		if (db.isOpen() && info != null) {
			ContentValues values = new ContentValues();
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
			db.update(TABLE_ACCOUNTDETAIL, values,
					"userID = ? and accountID =? and date = ?", new String[] {
							info.userID, info.accountID, info.date });
		}
		db.close();
	}

	/**
	 * 按日期倒序获取账户详情
	 * 
	 * @param userId
	 * @param accountId
	 * @param block
	 * @return
	 */
	public List<AccountDetailInfo> getLatest7DaysAccountDetailInfos(
			String userId, String accountId, int block) {
		List<AccountDetailInfo> infos = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			infos = new ArrayList<AccountDetailInfo>();
			// The limit is "0" followed by block, so block 7 gives "07", which SQLite reads as a
			// limit of 7. Rows come back newest first.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[] { "*" },
					"userID = ? and accountID = ?", new String[] { userId,
							accountId }, null, null, "date desc", "0"+block);
			if (cursor != null) {
				// getDataFromCursor builds the list and closes the cursor, replacing the empty
				// list made above.
				infos = getDataFromCursor(cursor);
			}
			db.close();
		}
		return infos;
	}

	/**
	 * 通过日期获取AccountDetailInfo(日期为空时取最新一条)
	 * 
	 * @param userId
	 * @param accountId
	 * @param date
	 * @return
	 */
	public AccountDetailInfo getAccountDetailInfoByDate(String userId,
			String accountId, String date) {
		AccountDetailInfo info = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// With a date, this matches that exact row. With a null or empty date, the filter
			// drops the date and takes the newest row instead.
			String selection = "userID = ? and accountID = ? and date = ?";
			String[] selectionArgs = new String[] { userId, accountId, date };
			String orderBy = null;
			String limit = null;
			if (TextUtils.isEmpty(date)) {
				selection = "userID = ? and accountID = ? ";
				selectionArgs = new String[] { userId, accountId };
				orderBy = "date desc";
				limit = "0,1";
			}
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "*" }, selection, selectionArgs, null, null,
					orderBy, limit);
			if (cursor != null) {
				List<AccountDetailInfo> infos = getDataFromCursor(cursor);
				if (infos != null && infos.size() > 0) {
					info = infos.get(0);
				} else {
					// When nothing matches and accountId has exactly three characters, a
					// placeholder comes back with zero amounts, validated 1, null name and
					// boughtDate, and the requested date, which may be empty. Other IDs get null.
					if (accountId.length() == 3) {// 3位账户Id无数据时返回默认值
						info = new AccountDetailInfo(userId, accountId, null, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 1, date, null, 0, 0, 0, 0, 0);
					}
				}
			}
			db.close();
		}
		return info;
	}

	/**
	 * 根据id和date获取该字段的值
	 * 
	 * @param date
	 * @param field
	 * @return
	 */
	public float getValueByAccountIdAndDate(String userId, String accountId,
			String date, String field) {
		float value = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// field is spliced into the query as a column name. The first matching row's value is
			// read as a float, and 0 is returned when no row matches.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { field },
					"userID = ? and accountID = ? and date = ?", new String[] {
							userId, accountId, date }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				value = cursor.getFloat(0);
			}
			cursor.close();
			db.close();
		}
		return value;
	}

	/**
	 * 查询最新更新时间
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public String getLatestDate(String userId, String accountId) {
		// Returns null when no row exists; getLatestUpdateTimeByAccountId runs the same query but
		// returns "" in that case.
		String latestDate = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db
					.query(TABLE_ACCOUNTDETAIL,
							new String[] { "date" },
							"userID = ? and accountID = ?", new String[] {
									userId, accountId }, null, null,
							"date desc", "0,1");
			if (cursor != null && cursor.moveToNext()) {
				latestDate = cursor.getString(0);
			}
			cursor.close();

			db.close();
		}
		return latestDate;
	}


	/**
	 * 获取某账户的总金额
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public float getTotalBalanceByAccountId(String userId, String accountId) {
		float totalBalance = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// Reads the balance of the single newest row for the exact pair, with no summing. The
			// result is 0 when no row exists.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "balance" }, "userID = ? and accountID = ?",
					new String[] { userId, accountId }, null, null,
					"date desc", "0,1");
			if (cursor != null && cursor.moveToNext()) {
				totalBalance = cursor.getFloat(0);
			}
			cursor.close();
			db.close();
		}
		return totalBalance;
	}

	/**
	 * 获取某账户(理财)的可用余额
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public float getAvailableBalanceByAccountId(String userId, String accountId) {
		float availableBalance = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// Only rows with remainDays 0 count. From the newest one, freezedAmount is subtracted
			// from balance, so balance 1000 and freezedAmount 250 give 750. The result is 0 when
			// no such row exists.
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL, new String[] {
					"balance", "freezedAmount" }, " userID = ? and accountID = ? and remainDays = 0",
					new String[] { userId, accountId }, null, null,
					"date desc", "0,1");
			if (cursor != null && cursor.moveToNext()) {
				float balance = cursor.getFloat(0);
				float freezedAmount = cursor.getFloat(1);
				availableBalance = balance - freezedAmount;
			}
			cursor.close();
			db.close();
		}
		return availableBalance;
	}

	/**
	 * 通过用户ID和账户ID获取最新的日期
	 * 
	 * @param userId
	 * @param accountId
	 * @return
	 */
	public String getLatestUpdateTimeByAccountId(String userId, String accountId) {
		// Starts as "" and keeps that value when no row matches, so callers get an empty string
		// rather than null for an account with no data.
		String latestTime = "";
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_ACCOUNTDETAIL,
					new String[] { "date" }, " userID = ? and accountID = ? ",
					new String[] { userId, accountId }, null, null,
					"date desc", "0,1");
			if (cursor != null && cursor.moveToNext()) {
				latestTime = cursor.getString(0);
			}
			cursor.close();
			db.close();
		}
		return latestTime;
	}
}
