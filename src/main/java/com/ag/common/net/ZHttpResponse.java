/*
 * Carries the outcome kind of one request and the response text that parseResponse reads on
 * SUCCESS.
 */
package com.ag.common.net;

public class ZHttpResponse {

	public static enum HttpResponseType {

		SUCCESS,
		
		TIMEOUT,
		
		UNUNITED
	}

	HttpResponseType type;

	String response;
	
}
