/*
 * Singleton SQLite helper over talderix.db at schema version 1. Its onCreate builds the account
 * detail, record detail, child account id and utility pay unit tables from inline DDL. getInstance
 * is synchronized and creates the helper on first use, keeping the Context of that first call.
 */
package com.talderix.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sqlite的帮助类
 */
public class MySqliteOpenHelper extends SQLiteOpenHelper {

	private MySqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private static SQLiteOpenHelper mInstance;

	public static synchronized SQLiteOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			// The framework compares this version 1 with the stored database version to choose
			// between onCreate and onUpgrade. CopyOfMySqliteOpenHelper names the same database
			// file.
			mInstance = new MySqliteOpenHelper(context, "talderix.db", null, 1);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql_accountDetail = "create table accountdetail(" + "userID text," + "accountID text," + "accountName text," + "recordID integer," + "accountType integer,"
				+ "validated integer," + "balance float," + "profitAmt float," + "profitAmt1m float," + "profitAmtSum float," + "profitRate float," + "profit7d float,"
				+ "profit10k float," + "date text," + "boughtDate text," + "timestamp long," + "principal float," + "profitExcepted float," + "remainDays integer,"
				+ "freezedAmount float)"; // 创建用户账号信息表，统一使用小写
		String sql_recordDetail = "create table recorddetail(" + "userID text," + "accountID text," + "accountName text," + "recordID integer," + "accountType integer,"
				+ "amount float," + "dstAccountID integer," + "dstAccountName text," + "systemGenerated integer," + "categoryID integer," + "categoryName text,"
				+ "comment text," + "date text," + "status integer," + "isCover integer," + "updateTimestamp long)"; // 创建用户账号记录表
		String sql_childAccountIds = "create table childaccountids(" + "userID text," + "childAccountID text)"; // 创建子账号表
		String sql_utilityPayUnit = "create table utilitypayunit(" + "provinceID text," + "provinceName text," + "cityID text," + "cityName text," + "projectID text," + "projectName text,"
				+ "unitID text," + "unitName text," + "productID text," + "productName text)"; // 创建缴费单位表
		// 添加全部表格
		db.execSQL(sql_accountDetail);
		db.execSQL(sql_recordDetail);
		db.execSQL(sql_childAccountIds);
		db.execSQL(sql_utilityPayUnit);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every case, including default, only breaks, so an upgrade from any old version leaves
		// the existing tables untouched.
		switch (oldVersion) {
		case 1:
		case 2:
		case 3:
		case 6:
			break;
		case 4:
		case 5:
			break;
		default:
			break;
		}
	}

}
