/*
 * Holds one ledger record: source and destination account, amount, category, comment, date and int
 * flags for status, system generation and whether the record may be overwritten. The full
 * constructor sets every field but recordIcon, while the short one sets only account, amount,
 * record id, flags and date and leaves the rest at Java defaults.
 */
package com.talderix.android.bean;

/**
 * 流水No1-1	帳簿記入(計算) 流水详细数据
 * 
 */
public class RecordDetailInfo {
	
	// 用户ID
	public String userID;
	
	public String accountID;
	public String accountName;
	public String dstAccountID;
	public String dstAccountName;
	
	public String comment;
	public String recordID;
	public String categoryID;
	public String categoryName;
	public int recordIcon;
	
	public float amount;
	public int systemGenerated ;
	
	public String date;

	// 版本管理
	public long updateTimeStamp;
	
	// 状态
	public int status;
	
	// 是否可以被覆盖
	public int isCover;
	
	
	/**
	 * amount comes after dstAccountName and before comment here, not in field order, so check
	 * argument positions when calling.
	 */
	public RecordDetailInfo(String userID, String accountID, String accountName, 
			String dstAccountID, String dstAccountName, float amount, String comment,
			String recordID, int systemGenerated, String categoryID, String categoryName, 
			String date, long updateTimeStamp, int status, int isCover) {
		super();
		this.userID = userID;
		this.accountID = accountID;
		this.accountName = accountName;
		this.dstAccountID = dstAccountID;
		this.dstAccountName = dstAccountName;
		this.amount = amount;
		this.comment = comment;
		this.recordID = recordID;
		this.systemGenerated = systemGenerated;
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.date = date;
		this.updateTimeStamp = updateTimeStamp;
		this.status = status;
		this.isCover = isCover;
	}

	/**
	 * userID, destination account, comment, category, updateTimeStamp and isCover stay null or 0
	 * here, and recordIcon is set by neither constructor.
	 */
	public RecordDetailInfo(String accountID, String accountName, float amount,
			String recordID, int systemGenerated, String date, int status) {
		super();
		this.accountID = accountID;
		this.accountName = accountName;
		this.amount = amount;
		this.recordID = recordID;
		this.systemGenerated = systemGenerated;
		this.date = date;
		this.status = status;
		
	}

	@Override
	public String toString() {
		return "RecordDetailInfo [userID=" + userID + ", accountID="
				+ accountID + ", accountName=" + accountName + ", dstAccountID="
				+ dstAccountID + ", dstAccountName=" + dstAccountName
				+ ", amount=" + amount + ", comment=" + comment + ", recordID="
				+ recordID + ", systemGenerated=" + systemGenerated
				+ ", categoryID=" + categoryID + ", categoryName=" + categoryName + ", date=" 
				+ date + ", updateTimeStamp=" + updateTimeStamp
				+  ", status=" + status + ", isCover=" + isCover + "]";
	}
	
}
