/*
 * Gathers the attributes of a record to be uploaded, with defaults for most fields. One
 * constructor takes only a record id and an action type; the other takes an action type, source
 * and destination account ids and an amount, and leaves recordID at "-1".
 */
package com.talderix.android.bean;

public class UploadRecordAttributeInfo{
	
	/**
	 * The "-1" default survives only through the second constructor; the first overwrites it with
	 * its argument.
	 */
	public String recordID = "-1";
	public String actionType;
	public String accountID;
	/**
	 * Default account name, kept unless a caller assigns another, whichever constructor was used.
	 */
	public String accountName = "我的零钱";
	public String name = "";
	public String amount;
	public String dstAccountID;
	public String dstAccountName = "";
	/**
	 * Only int field here, so it defaults to 0 rather than an empty string like the other category
	 * field.
	 */
	public int categoryID = 0;
	public String categoryName = "";
	public String comment = "";
	public String createTimestamp = "";
	public String updateTimestamp = "";
	
	public UploadRecordAttributeInfo(String recordID, String actionType) {
		super();
		this.recordID = recordID;
		this.actionType = actionType;
	}

	public UploadRecordAttributeInfo(String actionType,String accountID, String amount, String dstAccountID) {
		super();
		this.actionType = actionType;
		this.accountID = accountID;
		this.amount = amount;
		this.dstAccountID = dstAccountID;
		
	}

	@Override
	public String toString() {
		return "UploadRecordAttributeInfo [recordID=" + recordID
				+ ", actionType=" + actionType + ", accountID=" + accountID
				+ ", accountName=" + accountName + ", name=" + name
				+ ", amount=" + amount + ", dstAccountID=" + dstAccountID
				+ ", dstAccountName=" + dstAccountName + ", categoryID="
				+ categoryID + ", categoryName=" + categoryName + ", comment="
				+ comment + ", createTimestamp=" + createTimestamp
				+ ", updateTimestamp=" + updateTimestamp + "]";
	}
	
}
