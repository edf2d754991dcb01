/*
 * Stores utility payment units in the utilitypayunit table of the database from
 * MySqliteOpenHelper. Each row pairs a province, city, payment project, unit and product, each by
 * ID and name. The lookups walk that hierarchy in order: provinces offering a project name, then
 * cities of a province, then units in a city for a project, and finally the project and product of
 * a chosen unit. Each lookup opens a readable database, reads distinct rows in the three list
 * queries, and closes the database before returning.
 */
package com.talderix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talderix.android.bean.IdAndNameInfo;
import com.talderix.android.bean.PayUtilityExpenseAreaInfo;
import com.talderix.android.sqlite.MySqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：存储缴费部门到数据库中
 *
 */
public class UtilityPayUnitDAO 
{
	private static final String TABLE_UTILITYPAYUNIT="utilitypayunit";
	private SQLiteOpenHelper helper;
	private Context context;

	public UtilityPayUnitDAO(Context context)
	{
		this.context = context;
		this.helper = MySqliteOpenHelper.getInstance(context);
	}
	
	//插入缴费服务单位到本地数据库中
	public void insertPayUtilityExpenseAreaInfo(PayUtilityExpenseAreaInfo areaInfo)
	{
		// Null input is ignored; otherwise each call inserts one row without checking for an
		// existing unit, so repeated calls add repeated rows, which the distinct lookups below
		// collapse.
		if(areaInfo == null) return;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) 
		{
			ContentValues values = new ContentValues();
			values.put("provinceID", areaInfo.provinceId);
			values.put("provinceName", areaInfo.provinceName);
			values.put("cityID", areaInfo.cityId);
			values.put("cityName", areaInfo.cityName);
			values.put("projectID", areaInfo.payProjectId);
			values.put("projectName", areaInfo.payProjectName);
			values.put("unitID", areaInfo.payUnitId);
			values.put("unitName", areaInfo.payUnitName);
			values.put("productID", areaInfo.payProductId);
			values.put("productName", areaInfo.payProductName);
			db.insert(TABLE_UTILITYPAYUNIT, null, values);
			db.close();
		}
	}
	
	//获取本地所有缴费省份
	public List<IdAndNameInfo> getProvincesByType(String payProjectName){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<IdAndNameInfo> provinces = null;
		if (db.isOpen()) 
		{
			provinces = new ArrayList<IdAndNameInfo>();
			// The first argument true makes the query distinct, so each provinceID and
			// provinceName pair appears once even when many units share it.
			Cursor cursor = db.query(true, TABLE_UTILITYPAYUNIT, new String[]{"provinceID", "provinceName"}, " projectName = ? ", 
					new String[]{payProjectName}, null, null, null, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					String provinceId = cursor.getString(0);
					String provinceName = cursor.getString(1);
					provinces.add(new IdAndNameInfo(provinceId, provinceName));
				}
				cursor.close();
			}
			db.close();
		}
		return provinces;
	}
	
	//根据省id获取所有的城市
	public List<IdAndNameInfo> getCitysByProvinceId(String provinceId){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<IdAndNameInfo> citys = null;
		if (db.isOpen()) 
		{
			citys = new ArrayList<IdAndNameInfo>();
			// Cities are filtered by province only, not by project name, so a city appears if any
			// project in that province lists it.
			Cursor cursor = db.query(true, TABLE_UTILITYPAYUNIT, new String[]{"cityID", "cityName"}, " provinceID = ? ", 
					new String[]{provinceId}, null, null, null, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					String cityId = cursor.getString(0);
					String cityName = cursor.getString(1);
					citys.add(new IdAndNameInfo(cityId, cityName));
				}
				cursor.close();
			}
			db.close();
		}
		return citys;
	}
	
	//根据城市id获取所有的缴费单位
	public List<IdAndNameInfo> getUnitsByCityId(String cityId, String payProjectName){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<IdAndNameInfo> units = null;
		if (db.isOpen()) 
		{
			units = new ArrayList<IdAndNameInfo>();
			// Both city and project name must match, and distinct collapses repeated rows of the
			// same unit ID and name.
			Cursor cursor = db.query(true, TABLE_UTILITYPAYUNIT, new String[]{"unitID", "unitName"}, " cityID = ? and projectName = ? ", 
					new String[]{cityId, payProjectName}, null, null, null, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					String unitId = cursor.getString(0);
					String unitName = cursor.getString(1);
					units.add(new IdAndNameInfo(unitId, unitName));
				}
				cursor.close();
			}
			db.close();
		}
		return units;
	}
	
	//根据缴费单位id获取项目id和产品id
	public String[] getProjectIdAndProductIdByUnitId(String unitId){
		String[] projectIdAndProductId = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) 
		{
			// projectId, productId and unitId differ in case from the names used on insert, and
			// SQLite matches column names regardless of case; only the first matching row is read.
			Cursor cursor = db.query(TABLE_UTILITYPAYUNIT, new String[]{"projectId", "productId", "productName"}, " unitId = ? ", 
					new String[]{unitId}, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				String projectId = cursor.getString(0);
				String productId = cursor.getString(1);
				String productName = cursor.getString(2);
				// Array order is project ID, product ID, product name; null is returned when
				// nothing matches or the database is not open.
				projectIdAndProductId = new String[]{projectId, productId, productName};
			}
			cursor.close();
			db.close();
		}
		return projectIdAndProductId;
	}
}
