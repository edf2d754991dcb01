/*
 * Holds the data returned for the load request: return code, token, int flags and counts for cash
 * password, small payments without a password, validation and cards, plus a bank name.
 */
package com.talderix.android.bean;

/**
 * 加载画面请求所返回的数据信息
 * 
 *
 */
public class ResponseLoadInfo {

	public int retcode;
	public String token;
	public int hasSetCashPass;
	public int hasOpenNoPassForSmall;
	public int hasValid;
	public int cardCount;
	public String bankName;

	/**
	 * Leaves every int at 0 and every string null, so values can be set afterwards.
	 */
	public ResponseLoadInfo() {
		super();
	}

	/**
	 * Arguments map one to one onto the fields in declaration order.
	 */
	public ResponseLoadInfo(int retcode, String token, int hasSetCashPass,
			int hasOpenNoPassForSmall, int hasValid, int cardCount,
			String bankName) {
		super();
		this.retcode = retcode;
		this.token = token;
		this.hasSetCashPass = hasSetCashPass;
		this.hasOpenNoPassForSmall = hasOpenNoPassForSmall;
		this.hasValid = hasValid;
		this.cardCount = cardCount;
		this.bankName = bankName;
	}

	@Override
	public String toString() {
		return "ResponseLoadInfo [retcode=" + retcode + ", token=" + token
				+ ", hasSetCashPass=" + hasSetCashPass
				+ ", hasOpenNoPassForSmall=" + hasOpenNoPassForSmall
				+ ", hasValid=" + hasValid + ", cardCount=" + cardCount
				+ ", bankName=" + bankName + "]";
	}

}
