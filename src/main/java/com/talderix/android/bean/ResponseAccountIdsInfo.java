/*
 * Response with an int return code and count, a list of account id and timestamp pairs, and a
 * promotion with an id and two URLs.
 */
package com.talderix.android.bean;

import java.util.List;

/**
 * 封装接收账户种种列表信息的参数之一 账户种种参数信息
 * 
 *
 */
public class ResponseAccountIdsInfo {

	public int retcode;
	public int recordCnt;
	public List<Retmesaage> retmessage ;
	public Promotion promotion;
	
	
	/**
	 * promotion is left out of the printed text.
	 */
	@Override
	public String toString() {
		return "ResponseAccountIdsInfo [retcode=" + retcode + ", recordCnt="
				+ recordCnt + ", retmessage=" + retmessage + "]";
	}



	/**
	 * Retmesaage and Promotion are non-static inner classes, so each instance is tied to an
	 * enclosing ResponseAccountIdsInfo.
	 */
	public class Retmesaage{
		
		public String accountID;	
		public String timestamp;
		
		public Retmesaage(){}

		@Override
		public String toString() {
			return "Retmesaage [accountID=" + accountID + ", timestamp="+ timestamp + "]";
		}
		
	}
	public class Promotion{
		public String promotionID;	
		public String imgUrl;
		public String webUrl;
		
	}
	
}
