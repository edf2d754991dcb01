/*
 * Process-wide SQLite helper for the file talderix.db that creates four tables from static DDL
 * strings on first open and applies upgrades one version step at a time. getInstance lazily builds
 * the single instance under the class lock, so the Context from the first call is the one kept.
 * Upgrades loop from the stored version toward the requested one, handing each intermediate
 * version to upgradeTo.
 */
package com.talderix.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sqlite的帮助类
 */
public class CopyOfMySqliteOpenHelper extends SQLiteOpenHelper {

	private CopyOfMySqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Passed to the constructor as the requested schema version; raising it is what makes the
	 * framework call onUpgrade on existing databases.
	 */
	private static final int DB_VERSION = 1; // 数据库版本
	private static SQLiteOpenHelper mInstance; // 数据库实例
	private static final String SQL_ACCOUNTDETAIL = "create table accountdetail(" + "userID text," + "accountID text," + "accountName text," + "recordID integer,"
			+ "accountType integer," + "validated integer," + "balance float," + "profitAmt float," + "profitAmt1m float," + "profitAmtSum float," + "profitRate float,"
			+ "profit7d float," + "profit10k float," + "date text," + "boughtDate text," + "timestamp long," + "principal float," + "profitExcepted float,"
			+ "remainDays integer," + "freezedAmount float)"; // 用户账号信息表，统一使用小写
	private static final String SQL_RECORDDETAIL = "create table recorddetail(" + "userID text," + "accountID text," + "accountName text," + "recordID integer,"
			+ "accountType integer," + "amount float," + "dstAccountID integer," + "dstAccountName text," + "systemGenerated integer," + "categoryID integer,"
			+ "categoryName text," + "comment text," + "date text," + "status integer," + "isCover integer," + "updateTimestamp long)"; // 用户账号记录表
	private static final String SQL_CHILDACCOUNTIDS = "create table childaccountids(" + "userID text," + "childAccountID text)"; // 子账号表
	private static final String SQL_UTILITYPAYUNIT = "create table utilitypayunit(" + "provinceID text," + "provinceName text," + "cityID text," + "cityName text," + "projectID text," + "projectName text,"
			+ "unitID text," + "unitName text," + "productID text," + "productName text)"; // 缴费单位表

	public static synchronized SQLiteOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CopyOfMySqliteOpenHelper(context, "talderix.db", null, DB_VERSION);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 添加全部表格
		db.execSQL(SQL_ACCOUNTDETAIL);
		db.execSQL(SQL_RECORDDETAIL);
		db.execSQL(SQL_CHILDACCOUNTIDS);
		db.execSQL(SQL_UTILITYPAYUNIT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: stored version 1 and requested version 3 run upgradeTo(db, 2), which drops
		// recorddetail, then upgradeTo(db, 3), which throws IllegalStateException.
		while (oldVersion < newVersion) {
			oldVersion++;
			upgradeTo(db, oldVersion);
		}
	}

	// 逐个版本依次升级
	private void upgradeTo(SQLiteDatabase db, int version) {
		// Each target version needs its own case; any version without one aborts the upgrade with
		// an exception rather than being skipped.
		switch (version) {
		case 2:
			String sql = "drop table recorddetail  ";
			db.execSQL(sql);
			break;
		default:
			throw new IllegalStateException("Don't know how to upgrade to " + version);
		}
	}

}
