/*
 * Response to a record request: count and return code as strings and a list of the top-level
 * RecordRetmessage entries, not the inner class of the request bean.
 */
package com.talderix.android.bean;

import java.util.List;

/**
 * 接收流水的参数信息
 *
 */
public class ResponseRecordDetailInfo {
	
	public String recordCnt;
	public String retcode;
	public List<RecordRetmessage> retmessage;
	
	public ResponseRecordDetailInfo() {
		super();
	}

	/**
	 * The list is kept by reference, so later changes by the caller show here.
	 */
	public ResponseRecordDetailInfo(String recordCnt, String retcode,
			List<RecordRetmessage> retmessage) {
		super();
		this.recordCnt = recordCnt;
		this.retcode = retcode;
		this.retmessage = retmessage;
	}

	@Override
	public String toString() {
		return "ResponseRecordDetailInfo [recordCnt=" + recordCnt + ", retcode="
				+ retcode + ", retmessage=" + retmessage + "]";
	}
	
	
}
