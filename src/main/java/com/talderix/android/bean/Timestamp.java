package com.talderix.android.bean;

/**
 * 时间戳,服务器以 {"time": 毫秒} 传来
 */
public class Timestamp {
	public long time;
}
