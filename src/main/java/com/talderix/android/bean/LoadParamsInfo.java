/*
 * Serializable holder for four request parameters (command id, user id, password and version), set
 * once by the constructor and read as public fields.
 */
package com.talderix.android.bean;

import java.io.Serializable;

/**
 * 登録画面 加载当前网络请求中的参数信息集合
 * 
 * 
 */
public class LoadParamsInfo implements Serializable {

	public String cmdID;
	public String userID;
	public String password;
	public String version;

	public LoadParamsInfo(String cmdID, String userID, String password,
			String version) {
		super();
		this.cmdID = cmdID;
		this.userID = userID;
		this.password = password;
		this.version = version;
	}

}
