// Stand-in for the Qiniu upload SDK (com.qiniu): the outcome of one upload request.
package com.qiniu.android.http;

public class ResponseInfo {

	/** HTTP status of the reply; -1 when no reply came. */
	public final int statusCode;
	public final String error;

	/**
	 * Unlike Qiniu's class, reqId and xlog are dropped.
	 */
	public ResponseInfo(int statusCode, String reqId, String xlog, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	@Override
	public String toString() {
		return "ResponseInfo{status=" + statusCode + ", error=" + error + "}";
	}
}
