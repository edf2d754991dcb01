/*
 * Holds a bank card's number, bank name, bank code and whether the card is bound, with a toString
 * that prints all four.
 */
package com.talderix.android.bean;

/**
 * 信息：银行卡信息 作用：用于封装银行卡信息。
 * 
 *
 */

public class BankCardInfo {

	public String cardID;
	public String bankName;
	public boolean isBinding;// 该卡号是否已经被该账号绑定
	public String bankCode;

	public BankCardInfo(String cardID, String bankName, boolean isBinding,
			String bankCode) {
		this.cardID = cardID;
		this.bankName = bankName;
		this.isBinding = isBinding;
		this.bankCode = bankCode;
	}

	@Override
	public String toString() {
		return "BankCardInfo [cardID=" + cardID + ", bankName=" + bankName
				+ ", isBinding=" + isBinding + ", bankCode=" + bankCode + "]";
	}


}
