/*
 * Holds one account's balance, profit and date figures in public fields and passes them between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor handle the
 * same 21 fields in the same order and types, so a new field must be written and read at the same
 * place in both. The public constructors fill subsets: the long one sets every field except
 * accountIcon, and the short one sets four display fields.
 */
package com.talderix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账户信息对象
 * 
 */

public class AccountDetailInfo implements Parcelable {

	public String userID;
	public String accountID;
	public String accountName;
	public int recordID;
	public int accountType;
	public float balance;
	public float profitAmt;
	public float profitAmt1m;
	public float profitAmtSum;
	public float profitRate;
	public float profit7d;
	public float profit10k;
	public int validated;
	public String date;
	public String boughtDate;
	public long timestamp;
	public float principal;
	public float profitExcepted;
	public int remainDays;
	public float freezedAmount;
	public int accountIcon;

	/**
	 * The static creator Android uses to rebuild instances from a parcel; it delegates to the
	 * private Parcel constructor.
	 */
	public static final Parcelable.Creator<AccountDetailInfo> CREATOR = new Parcelable.Creator<AccountDetailInfo>() {
		@Override
		public AccountDetailInfo createFromParcel(Parcel in) {
			return new AccountDetailInfo(in);
		}

		@Override
		public AccountDetailInfo[] newArray(int size) {
			return new AccountDetailInfo[size];
		}
	};

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The String fields may be null, because writeString and readString carry null through.
		out.writeString(userID);
		out.writeString(accountID);
		out.writeString(accountName);
		out.writeInt(recordID);
		out.writeInt(accountType);
		out.writeFloat(balance);
		out.writeFloat(profitAmt);
		out.writeFloat(profitAmt1m);
		out.writeFloat(profitAmtSum);
		out.writeFloat(profitRate);
		out.writeFloat(profit7d);
		out.writeFloat(profit10k);
		out.writeInt(validated);
		out.writeString(date);
		out.writeString(boughtDate);
		out.writeLong(timestamp);
		out.writeFloat(principal);
		out.writeFloat(profitExcepted);
		out.writeInt(remainDays);
		out.writeFloat(freezedAmount);
		out.writeInt(accountIcon);
	}

	/**
	 * Reads in exactly the writeToParcel order; any mismatch shifts every later value, for example
	 * reading a float from an int slot.
	 */
	private AccountDetailInfo(Parcel in) {
		userID = in.readString();
		accountID = in.readString();
		accountName = in.readString();
		recordID = in.readInt();
		accountType = in.readInt();
		balance = in.readFloat();
		profitAmt = in.readFloat();
		profitAmt1m = in.readFloat();
		profitAmtSum = in.readFloat();
		profitRate = in.readFloat();
		profit7d = in.readFloat();
		profit10k = in.readFloat();
		validated = in.readInt();
		date = in.readString();
		boughtDate = in.readString();
		timestamp = in.readLong();
		principal = in.readFloat();
		profitExcepted = in.readFloat();
		remainDays = in.readInt();
		freezedAmount = in.readFloat();
		accountIcon = in.readInt();
	}

	public AccountDetailInfo(String userID, String accountID, String accountName, int recordID, int accountType, float balance, float profitAmt, float profitAmt1m,
			float profitAmtSum, float profitRate, float profit7d, float profit10k, int validated, String date, String boughtDate, long timestamp, float principal,
			float profitExcepted, int remainDays, float freezedAmount) {
		// accountIcon is not a parameter here and stays 0.
		super();
		this.userID = userID;
		this.accountID = accountID;
		this.accountName = accountName;
		this.recordID = recordID;
		this.accountType = accountType;
		this.balance = balance;
		this.profitAmt = profitAmt;
		this.profitAmt1m = profitAmt1m;
		this.profitAmtSum = profitAmtSum;
		this.profitRate = profitRate;
		this.profit7d = profit7d;
		this.profit10k = profit10k;
		this.validated = validated;
		this.date = date;
		this.boughtDate = boughtDate;
		this.timestamp = timestamp;
		this.principal = principal;
		this.profitExcepted = profitExcepted;
		this.remainDays = remainDays;
		this.freezedAmount = freezedAmount;
	}

	/**
	 * Leaves every field at its default of null or 0, for callers that set the public fields
	 * directly.
	 */
	public AccountDetailInfo() {

	}

	@Override
	public String toString() {
		// accountIcon is left out of this text.
		return "AccountDetailInfo [userID=" + userID + ", accountID=" + accountID + ", accountName=" + accountName + ", recordID=" + recordID + ", accountType="
				+ accountType + ", balance=" + balance + ", profitAmt=" + profitAmt + ", profitAmt1m=" + profitAmt1m + ", profitAmtSum=" + profitAmtSum + ", profitRate="
				+ profitRate + ", profit7d=" + profit7d + ", profit10k=" + profit10k + ", validated=" + validated + ", date=" + date + ", boughtDate=" + boughtDate
				+ ", timestamp=" + timestamp + ", principal=" + principal + ", profitExcepted=" + profitExcepted + ", remainDays=" + remainDays + ", freezedAmount="
				+ freezedAmount + "]";
	}

	/**
	 * Only these four fields are set; the rest keep their defaults.
	 */
	public AccountDetailInfo(String accountID, String accountName, float balance, int accountIcon) {
		super();
		this.accountID = accountID;
		this.accountName = accountName;
		this.balance = balance;
		this.accountIcon = accountIcon;
	}

}
