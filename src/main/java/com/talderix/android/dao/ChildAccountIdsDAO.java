/*
 * Keeps the childaccountids table, which has one row for each pair of user ID and child account
 * ID, in the database from CopyOfMySqliteOpenHelper. Inserting adds rows, and updating replaces a
 * user's whole set by deleting it and then inserting again. The lookup returns the user's IDs that
 * begin with a given parent ID. Each method closes the database it opened before returning.
 */
package com.talderix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talderix.android.sqlite.CopyOfMySqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ChildAccountIdsDAO 
{
	private static final String TABLE_CHILDACCOUNTIDS="childaccountids";
	private SQLiteOpenHelper helper;
	private Context context;

	public ChildAccountIdsDAO(Context context)
	{
		this.context = context;
		this.helper = CopyOfMySqliteOpenHelper.getInstance(context);
	}
	
	//插入数据
	public void insertChildAccountIds(String userId, List<String> childAccountIds)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			ContentValues values = new ContentValues();
			values.put("userID", userId);
			// The same ContentValues is reused: userID stays set and childAccountID is overwritten
			// on each pass, so every list entry becomes its own row.
			for(String id: childAccountIds){
				values.put("childAccountID", id);
				db.insert(TABLE_CHILDACCOUNTIDS, null, values);
			}
			db.close();
		}
	}
	
	//更改数据
	public void updateChildAccountIds(String userId, List<String> childAccountIds)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			// Deleting first removes every existing row for the user, so the list passed in
			// becomes the complete new set; an empty list leaves the user with no rows.
			db.delete(TABLE_CHILDACCOUNTIDS, " userID = ? ", new String[]{userId});
			ContentValues values = new ContentValues();
			values.put("userID", userId);
			for(String id: childAccountIds){
				values.put("childAccountID", id);
				db.insert(TABLE_CHILDACCOUNTIDS, null, values);
			}
			
			db.close();
		}
	}
	
	//获取账户所有的子账户
	public List<String> getAllChildAccountIdsByParentId(String userID, String parentZhID){
		// Null comes back only when the database is not open; otherwise the list may be empty.
		List<String> childAccountIds = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			childAccountIds = new ArrayList<String>();
			// The like pattern is parentZhID followed by %, so parent 10 matches 101, 1002 and 10
			// itself; a % or _ inside parentZhID also acts as a wildcard.
			Cursor cursor = db.query(TABLE_CHILDACCOUNTIDS, new String[]{"childAccountID"}, "userID = ? and childAccountID like ? ", new String[]{userID, parentZhID+"%"}, null, null, null);

			if(cursor != null){
				while(cursor.moveToNext()){
					String childAccountID = cursor.getString(0);
					childAccountIds.add(childAccountID);
				}
				cursor.close();
			}
			db.close();
		}
		return childAccountIds;
	}
	
}
