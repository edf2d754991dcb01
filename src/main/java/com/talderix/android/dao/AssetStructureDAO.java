/*
 * Adds up the balance column of every row in the assetStructure table into one float, using a
 * readable database from the shared CopyOfMySqliteOpenHelper instance and closing it after the
 * query.
 */
package com.talderix.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talderix.android.bean.AssetStructureInfo;
import com.talderix.android.sqlite.CopyOfMySqliteOpenHelper;

import java.util.List;

public class AssetStructureDAO 
{
	private static final String TABLE_ASSETSTRUCTURE="assetStructure";
	private SQLiteOpenHelper helper;

	public AssetStructureDAO(Context context)
	{
		this.helper = CopyOfMySqliteOpenHelper.getInstance(context);
	}
	
	//获取所有的资产结构信息（未实现，始终返回null）
	public List<AssetStructureInfo> getAllAssetStructureInfos()
	{
		return null;
	}
	
	//获取总资产的方法
	public float getTotalBalance()
	{
		// Stays 0 when the database is not open or the sum query returns no row.
		float totalbalance = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			String sql = "select sum(balance) from assetStructure";

			Cursor cursor = db.rawQuery(sql, null);
			if(cursor != null) 
			{
				if(cursor.moveToFirst())
				{
					totalbalance = cursor.getFloat(0);
					cursor.close();
				}
			}
			db.close();
		}
		return totalbalance;
	}
}
