/*
 * Request for command "2001", carrying only the token passed to the constructor.
 */
package com.talderix.android.bean;

/**
 * 封装请求账户详细列表信息的参数之一 账户种种参数信息
 * 
 *
 */
public class RequestAccountIdsParamsInfo {

	public String cmdID = "2001";
	public String token;
	
	public RequestAccountIdsParamsInfo(String token) {
		super();
		this.token = token;
	}
	
}
