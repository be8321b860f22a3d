/*
 * Plain holder for one reply: code, message, server time, raw data and two payload slots, with
 * resultCode starting at 1, ZResultCode.RESULT_FAIL.
 */
package com.ag.common.net;

public class ZResult <T> {

	public int resultCode = 1;
	public String resultMessage = "";
	public long serverDate = 0;
	public String data = "";
	public Object obj;
	public T t;

	@Override
	public String toString() {
		return "ZResult [resultCode=" + resultCode + ", resultMessage="
				+ resultMessage + ", serverDate=" + serverDate + ", data="
				+ data + ", t=" + t + "]";
	}

}
