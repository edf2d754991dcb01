/*
 * Field holder for one record as returned by the server, with amount as a float and both
 * timestamps held as Timestamp objects; it has no constructors or methods of its own.
 */
package com.talderix.android.bean;

public class RecordRetmessage{
	public String accountID;
	public String accountName;
	public float amount;
	public String categoryID;
	public String categoryName;
	public String comment;
	public Timestamp createTimestamp;
	public String dstAccountID;
	public String dstAccountName;
	public String id;
	public int isCover;
	public int status;
	public int systemGenerated;
	public Timestamp updateTimeStamp;

}
