/*
 * Plain record of one account entry: which account, a time and an amount as text, whether the
 * system created it, its id, a status code and an image resource.
 */
package com.talderix.android.bean;

public class AccountRecordInfo {

	public String accountName;
	public String accountId;
	public String time;
	public String money;
	public boolean isSystemGenerated;// 记录是由系统产生，还是有用户发起
	public String recordId;
	public int status;
	public int img;

	/**
	 * Lets callers add the image after using the constructor that has no img parameter.
	 */
	public void setImg(int img) {
		this.img = img;
	}

	public AccountRecordInfo(int img, String accountId, String accountName, String time, String money, boolean isSystemGenerated, String recordId, int status) {
		super();
		this.img = img;
		this.accountId = accountId;
		this.accountName = accountName;
		this.time = time;
		this.money = money;
		this.isSystemGenerated = isSystemGenerated;
		this.recordId = recordId;
		this.status = status;
	}

	/**
	 * Same as the constructor above but without img, which stays 0; accountName comes before
	 * accountId here, the reverse of the other order.
	 */
	public AccountRecordInfo(String accountName, String accountId, String time, String money, boolean isSystemGenerated, String recordId, int status) {
		super();
		this.accountName = accountName;
		this.accountId = accountId;
		this.time = time;
		this.money = money;
		this.isSystemGenerated = isSystemGenerated;
		this.recordId = recordId;
		this.status = status;
	}

}
