/*
 * Carries one point of a line chart, a date string and an amount, and makes it Parcelable:
 * writeToParcel writes date then money, and CREATOR hands the Parcel to the private constructor,
 * which reads them back in that order.
 */
package com.talderix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 折线图中数据信息
 * 
 * 
 */
public class LineChartDataInfo implements Parcelable {

	// 日期
	public String date;
	// 金额
	public float money;

	public LineChartDataInfo(String mDate, float mMoney) {
		this.date = mDate;
		this.money = mMoney;
	}

	@Override
	public String toString() {
		return "LineChartDataInTotalAssetsInfo [date=" + date + ", money="
				+ money + "]";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The private constructor reads a string and then a float, so this order must not change
		// on one side only.
		dest.writeString(this.date);
		dest.writeFloat(this.money);
	}
	
	/**
	 * Must stay public, static and named CREATOR for Android to unparcel the class.
	 */
	public static final Parcelable.Creator<LineChartDataInfo> CREATOR 
		= new Creator<LineChartDataInfo>(){

											@Override
											public LineChartDataInfo createFromParcel(Parcel src) {
												return new LineChartDataInfo(src);
											}

											@Override
											public LineChartDataInfo[] newArray(int size) {
												
												return new LineChartDataInfo[size];
											}

	};
	
	/**
	 * 数据序列化
	 * 
	 * @param src
	 */
	private LineChartDataInfo(Parcel src){
		this.date = src.readString();
		this.money = src.readFloat();
	}
	
}
