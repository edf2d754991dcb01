/*
 * Request for command "2003" asking for the records of one account from a start date; the
 * constructor sets token, account id and start date. It also declares an inner RecordRetmessage
 * whose fields are all strings, unlike the top-level RecordRetmessage, which uses a float amount
 * and Timestamp objects.
 */
package com.talderix.android.bean;

/**
 * 发送流水的参数信息
 * 
 *
 */
public class RequestRecordDetailParamsInfo {
	
	public String cmdID = "2003" ;
	public String token ;	
	public String accountID ;
	public String startDate ;
	public String endDate =  "";
	public String timestamp = "";
	public String recordId = "-1";
	
	/**
	 * endDate and timestamp stay empty, and recordId stays "-1" unless set afterwards.
	 */
	public RequestRecordDetailParamsInfo(String token,String accountID,String date){
		this.token = token;
		this.accountID = accountID;
		this.startDate = date;
	}
	
	/**
	 * As a non-static inner class, it can only be created through an enclosing
	 * RequestRecordDetailParamsInfo instance.
	 */
	public class RecordRetmessage{
		public String	accountID;
		public String accountName;
		public String amount;
		public String categoryID;
		public String categoryName;
		public String comment;
		public String createTimestamp;
		public String dstAccountID;
		public String dstAccountName;
		public String id;
		public String systemGenerated;
		public String updateTimeStamp;
		public String userId;
		@Override
		public String toString() {
			return "Retmessage [accountID=" + accountID + ", accountName="
					+ accountName + ", amount=" + amount + ", categoryID="
					+ categoryID + ", categoryName=" + categoryName
					+ ", comment=" + comment + ", createTimestamp="
					+ createTimestamp + ", dstAccountID=" + dstAccountID
					+ ", dstAccountName=" + dstAccountName + ", id=" + id
					+ ", systemGenerated=" + systemGenerated + ", updateTimestamp="
					+ updateTimeStamp + ", userId=" + userId + "]";
		}
	}
}
