/*
 * Holds one account's id, name and balance for a given user, all set once through the constructor.
 */
package com.talderix.android.bean;

public class AssetStructureInfo {

	public String userId;
	public String accountId;
	public String accountName;
	public float balance;


	public AssetStructureInfo(String userId, String accountId, String accountName, float balance) {
		super();
		this.userId = userId;
		this.accountId = accountId;
		this.accountName = accountName;
		this.balance = balance;
	}

}
