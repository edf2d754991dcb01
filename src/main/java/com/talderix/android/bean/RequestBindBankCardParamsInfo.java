/*
 * Request for command "5005" to bind a bank card, carrying bank code, bind type, account number,
 * phone number and token; cmdID is the only field the constructor does not set.
 */
package com.talderix.android.bean;

/**
 * 申请绑定银行卡请求信息
 * 
 * 
 */

public class RequestBindBankCardParamsInfo {
	
	public String cmdID = "5005";
	public String bankCode;
	public String bindType;
	public String bankAccountNo;
	public String phoneNo;
	public String token;
	
	public RequestBindBankCardParamsInfo(String bankCode, String bindType,
			String bankAccountNo, String phoneNo, String token) {
		super();
		this.bankCode = bankCode;
		this.bindType = bindType;
		this.bankAccountNo = bankAccountNo;
		this.phoneNo = phoneNo;
		this.token = token;
	}

}
