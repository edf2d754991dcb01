/*
 * Holds one bar of a chart, a month label and an amount, and can be passed between components as a
 * Parcelable.
 */
package com.talderix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 信息：柱状图数据所需的信息实体类
 * 
 *
 */

public class BarChartDataInfo implements Parcelable {

	public String month;
	public float amount;

	public BarChartDataInfo(String month, float amount) {
		this.month = month;
		this.amount = amount;
	}

	/**
	 * The creator Android calls to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<BarChartDataInfo> CREATOR = new Parcelable.Creator<BarChartDataInfo>() {
		@Override
		public BarChartDataInfo createFromParcel(Parcel in) {
			return new BarChartDataInfo(in);
		}

		@Override
		public BarChartDataInfo[] newArray(int size) {
			return new BarChartDataInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match the Parcel constructor: month first, then amount.
		out.writeString(month);
		out.writeFloat(amount);
	}

	private BarChartDataInfo(Parcel in) {
		month = in.readString();
		amount = in.readFloat();
	}

}
