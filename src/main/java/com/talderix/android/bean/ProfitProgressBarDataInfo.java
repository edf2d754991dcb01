/*
 * Carries the figures for a progress bar on an asset screen (cycle, progress, a hint and four
 * amount or day strings) and makes them Parcelable. writeToParcel writes two ints and then five
 * strings, and CREATOR passes the Parcel to the private constructor, which reads them back in that
 * order. The public constructor fills the same seven fields directly.
 */
package com.talderix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资产 中使用的进度条中相关信息
 * 
 * 
 */
public class ProfitProgressBarDataInfo implements Parcelable {

	public int cycle;
	public int progress;
	public String hint;
	public String profitAmtSum;
	public String days_Surplus;
	public String principal;
	public String profit_Expected;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The two ints go first, then the five strings; the private constructor mirrors this exact
		// order, so adding or moving a field means changing both places together.
		dest.writeInt(this.cycle);
		dest.writeInt(this.progress);
		dest.writeString(this.hint);
		dest.writeString(this.profitAmtSum);
		dest.writeString(this.days_Surplus);
		dest.writeString(this.principal);
		dest.writeString(this.profit_Expected);
	}

	/**
	 * Android looks up this public static field by the name CREATOR when unparceling.
	 */
	public static final Parcelable.Creator<ProfitProgressBarDataInfo> CREATOR = new Creator<ProfitProgressBarDataInfo>() {

		@Override
		public ProfitProgressBarDataInfo createFromParcel(Parcel in) {
			return new ProfitProgressBarDataInfo(in);
		}

		@Override
		public ProfitProgressBarDataInfo[] newArray(int size) {

			return new ProfitProgressBarDataInfo[size];
		}

	};

	/**
	 * 序列化
	 * 
	 * @param src
	 */
	private ProfitProgressBarDataInfo(Parcel src) {
		this.cycle = src.readInt();
		this.progress = src.readInt();
		this.hint = src.readString();
		this.profitAmtSum = src.readString();
		this.days_Surplus = src.readString();
		this.principal = src.readString();
		this.profit_Expected = src.readString();

	}

	/**
	 * The last parameter, profit_expected, is stored in the field profit_Expected.
	 */
	public ProfitProgressBarDataInfo(int cycle, int progress, String hint,
			String profitAmtSum, String days_Surplus, String principal,
			String profit_expected) {
		super();
		this.cycle = cycle;
		this.progress = progress;
		this.hint = hint;
		this.profitAmtSum = profitAmtSum;
		this.days_Surplus = days_Surplus;
		this.principal = principal;
		this.profit_Expected = profit_expected;
	}

	@Override
	public String toString() {
		return "ProfitProgressBarParamsInfo [cycle=" + cycle + ", progress="
				+ progress + ", hint=" + hint + ", profitAmtSum="
				+ profitAmtSum + ", days_Surplus=" + days_Surplus
				+ ", principal=" + principal + ", profit_Expected="
				+ profit_Expected + "]";
	}

}
