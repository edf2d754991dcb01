/*
 * Request for command "5004" holding a real name, a certificate number and a token; only cmdID
 * comes from its field default.
 */
package com.talderix.android.bean;

/**
 * 实名认证请求信息
 * 
 * 
 */
public class RequestRealNameAuthParamsInfo {
	
	public String cmdID = "5004";
	public String realName;
	public String certNo;
	public String token;
	
	
	public RequestRealNameAuthParamsInfo(String realName, String certNo,
			String token) {
		super();
		this.realName = realName;
		this.certNo = certNo;
		this.token = token;
	}

}
