/*
 * Holds one account's fields in mixed types. Date, Timestamp and the boxed Integer fields are
 * objects that may be null, while the float and int fields default to 0. Date and Timestamp
 * resolve to types in this same package, since neither is imported.
 */
package com.talderix.android.bean;

/**
 * 单账号信息
 *
 */
public class AccountRetmessage {

	public String accountID;
	public String accountName;
	/**
	 * Boxed, so an absent value can stay null; unboxing a null here throws NullPointerException.
	 */
	public Integer accountType;
	public float balance;
	public Date date;
	public Date boughtDate;
	public Integer id;
	public Integer isValid;
	public Integer lastCategoryId;
	public String lastCategoryName;
	public Integer lastDstAcctId;
	public String lastDstAcctName;
	public float profit10k;
	public float profit7d;
	public float profitAmt;
	public float profitAmt1m;
	public float profitAmtSum;
	/**
	 * This is a bean.Timestamp ({"time": ms}), unlike the long timestamp in AccountDetailInfo.
	 */
	public Timestamp timestamp;
	public String user_id;
	public Integer validated;
	public float principal;
	public float profitExcepted;
	public int remainDays;
	public float freezedAmount;

	/**
	 * Prints every field, including the nullable ones.
	 */
	@Override
	public String toString() {
		return "AccountRetmessage [accountID=" + accountID + ", accountName=" + accountName + ", accountType=" + accountType + ", balance=" + balance + ", date=" + date
				+ ", boughtDate=" + boughtDate + ", id=" + id + ", isValid=" + isValid + ", lastCategoryId=" + lastCategoryId + ", lastCategoryName=" + lastCategoryName
				+ ", lastDstAcctId=" + lastDstAcctId + ", lastDstAcctName=" + lastDstAcctName + ", profit10k=" + profit10k + ", profit7d=" + profit7d + ", profitAmt="
				+ profitAmt + ", profitAmt1m=" + profitAmt1m + ", profitAmtSum=" + profitAmtSum + ", timestamp=" + timestamp + ", user_id=" + user_id + ", validated="
				+ validated + ", principal=" + principal + ", profitExcepted=" + profitExcepted + ", remainDays=" + remainDays + ", freezedAmount=" + freezedAmount + "]";
	}

}
