/*
 * Response holding a record count, a return code and a list of AccountRetmessage entries; the list
 * starts empty rather than null, so it can be iterated before anything fills it.
 */
package com.talderix.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装接收账户详细列表信息的参数之一 账户种种参数信息
 * 
 * 
 */
public class ResponseAccountDetailInfo {
	
	public String recordCnt;
	public String retcode;
	public List<AccountRetmessage> retmessage = new ArrayList<AccountRetmessage>();
	
	

	@Override
	public String toString() {
		return "ResponseAccountDetailInfo [recordCnt=" + recordCnt
				+ ", retcode=" + retcode + ", retmessage=" + retmessage + "]";
	}

	
	
}
