package com.talderix.android.bean;

/**
 * 信息：子账号的详细信息
 * 
 *
 */

public class ChildAccountDetailInfo {
}
