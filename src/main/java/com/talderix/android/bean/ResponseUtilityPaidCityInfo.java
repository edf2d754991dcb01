/*
 * Outer wrapper of a utility payment query reply: an int return code and the list of Province
 * entries, each carrying its own city list.
 */
package com.talderix.android.bean;

import java.util.List;

/**
 * 缴费查询交易内容所返回的第一级json解析包装类
 */
public class ResponseUtilityPaidCityInfo {

	public int retcode;
	public List<Province> retmessage;
	
	public ResponseUtilityPaidCityInfo() {
		super();
	}

	public ResponseUtilityPaidCityInfo(int retcode, List<Province> retmessage) {
		super();
		this.retcode = retcode;
		this.retmessage = retmessage;
	}

	@Override
	public String toString() {
		return "ResponseUtilityPaidCityInfo [retcode=" + retcode
				+ ", retmessage=" + retmessage + "]";
	}

	
	
}
