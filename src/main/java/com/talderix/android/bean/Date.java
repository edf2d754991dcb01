package com.talderix.android.bean;

/**
 * 日期,服务器以 {"time": 毫秒} 传来
 */
public class Date {
	public long time;
}
