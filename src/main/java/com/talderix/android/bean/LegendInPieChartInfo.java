/*
 * Holds one pie-chart legend entry (an icon int, an account identifier, a percentage string and a
 * balance) and lets Android pass it between components as a Parcelable. writeToParcel writes the
 * four fields in a fixed order, and CREATOR rebuilds the object through the private Parcel
 * constructor, which reads them back in that same order.
 */
package com.talderix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 饼状图中的图形注解参数信息
 * 
 */
public class LegendInPieChartInfo implements Parcelable{

	// 账户图标
	public int accountImage;

	// 账户名
	public String accountID;

	// 账户在总资金中所占百分比
	public String accountPercent;

	// 账户余额
	public float accountBalance;

	public LegendInPieChartInfo(int accountImage, String accountID, String percent, float accountBalance) {
		super();
		this.accountImage = accountImage;
		this.accountID = accountID;
		this.accountPercent = percent;
		this.accountBalance = accountBalance;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is int, string, string, float; the Parcel constructor must read in exactly
		// this sequence, or each field would take another field's bytes.
		dest.writeInt(accountImage);
		dest.writeString(accountID);
		dest.writeString(accountPercent);
		dest.writeFloat(accountBalance);
	}
	
	/**
	 * Android finds this public static field by the name CREATOR when it rebuilds single instances
	 * or arrays from a Parcel.
	 */
	public static final Parcelable.Creator<LegendInPieChartInfo> CREATOR 
		= new Creator<LegendInPieChartInfo> (){

							@Override
							public LegendInPieChartInfo createFromParcel(Parcel src) {
								
								return new LegendInPieChartInfo(src);
							}

							@Override
							public LegendInPieChartInfo[] newArray(int size) {
								
								return new LegendInPieChartInfo[size];
							}
	};
	
	/**
	 * 将序列化的数据重新读出来
	 * 
	 * @param src
	 */
	private LegendInPieChartInfo(Parcel src){
		this.accountImage = src.readInt();
		this.accountID = src.readString();
		this.accountPercent = src.readString();
		this.accountBalance = src.readFloat();
	}

	@Override
	public String toString() {
		return "LegendInPieChartInfo [accountImage=" + accountImage
				+ ", accountName=" + accountID + ", accountPercent="
				+ accountPercent + ", accountBalance=" + accountBalance + "]";
	}

}
