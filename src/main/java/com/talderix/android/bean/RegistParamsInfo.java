/*
 * Serializable holder for registration request parameters: command id, user id, password, a code
 * and version, all set once by the constructor and read as public fields.
 */
package com.talderix.android.bean;

import java.io.Serializable;

/**
 * 登録画面加载请求登録时的信息
 * 
 * 
 */
public class RegistParamsInfo implements Serializable {
	
	public String cmdID ;
	public String userID ;
	public String password ;
	public String code ;
	public String version ;
	
	public RegistParamsInfo(String cmdID, String userID, String password,
			String code, String version) {
		super();
		this.cmdID = cmdID;
		this.userID = userID;
		this.password = password;
		this.code = code;
		this.version = version;
	}
	
}
