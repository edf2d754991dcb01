/*
 * Request parameters for command "2002": the constructor fills token, account id and start date
 * from its arguments, and cmdID keeps its field default.
 */
package com.talderix.android.bean;

public class RequestAccountDetailParamsInfo {

	/**
	 * Fixed for this class; the other request beans use "2001", "2003", "5004" and "5005".
	 */
	public String cmdID = "2002";
	public String token;
	public String accountID;
	public String startDate;
	public String endDate = "";
	public String recordId = "-1";
	
	/**
	 * endDate stays empty and recordId stays "-1" unless changed.
	 */
	public RequestAccountDetailParamsInfo(String token, String accountID,
			String date) {
		super();
		this.token = token;
		this.accountID = accountID;
		this.startDate = date;
	}

	
}
