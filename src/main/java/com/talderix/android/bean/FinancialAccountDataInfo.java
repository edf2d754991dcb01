package com.talderix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 信息：财务账户数据信息
 * 
 *
 */
public class FinancialAccountDataInfo implements Parcelable {
	public int cycle;
	public int accountIcon;
	public String accountName;
	/**
	 * balance is a String here, not a float as in AccountDetailInfo.
	 */
	public String balance;
	public float profitRate;
	public List<AccountDetailInfo> childAccountDataInfos;

	public FinancialAccountDataInfo(int cycle, int accountIcon, String accountName, String balance, float profitRate, List<AccountDetailInfo> childAccountDataInfos) {
		super();
		this.cycle = cycle;
		this.accountIcon = accountIcon;
		this.accountName = accountName;
		this.balance = balance;
		this.profitRate = profitRate;
		this.childAccountDataInfos = childAccountDataInfos;
	}

	// as long as you use an object that implements the Parcelable interface you should define a static member in that class called CREATOR which is an object implementingthe Parcelable.Creator interface. This object
	// will create our entity object from a Parcel object:
	public static final Parcelable.Creator<FinancialAccountDataInfo> CREATOR = new Parcelable.Creator<FinancialAccountDataInfo>() {

		@Override
		public FinancialAccountDataInfo createFromParcel(Parcel source) {
			return new FinancialAccountDataInfo(source);
		}

		@Override
		public FinancialAccountDataInfo[] newArray(int size) {
			return new FinancialAccountDataInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor exactly.
		dest.writeInt(cycle);
		dest.writeInt(accountIcon);
		dest.writeString(accountName);
		dest.writeString(balance);
		dest.writeFloat(profitRate);
		dest.writeList(childAccountDataInfos);
	}

	private FinancialAccountDataInfo(Parcel source) {
		cycle = source.readInt();
		accountIcon = source.readInt();
		accountName = source.readString();
		balance = source.readString();
		profitRate = source.readFloat();
		// The class loader of AccountDetailInfo is needed to rebuild the Parcelable list elements.
		// A null list written by writeList reads back as null.
		childAccountDataInfos = source.readArrayList(AccountDetailInfo.class.getClassLoader());
	}
}
