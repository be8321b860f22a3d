/*
 * Sends one blocking HTTP POST of a JSON body to serverUrl plus an action path and returns the
 * outcome as a ZHttpResponse. The reply is read fully into memory as UTF-8 text and typed SUCCESS.
 * A socket timeout becomes TIMEOUT and any other I/O error becomes UNUNITED, with response left
 * unset.
 */
package com.ag.common.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.ag.common.net.ZHttpResponse.HttpResponseType;

/**
 * Posts a request (JSON text) to the server and returns its reply. The server's base address is a
 * setting: system property "kg.server.url" or the field serverUrl.
 */
public class ZHttpRequest {

	public static boolean useMqttService = false;

	/**
	 * Read once when the class loads; assigning the field later changes the base for every
	 * following request, and the action is appended as is.
	 */
	public static String serverUrl = System.getProperty("kg.server.url", "http://127.0.0.1:8080");

	/**
	 * Milliseconds, used both for connecting and for each read.
	 */
	private final static int TIMEOUT = 30000;

	public static ZHttpResponse request(Context context, String action, String params) {
		ZHttpResponse httpResponse = new ZHttpResponse();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl + action).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null params sends an empty body.
			out.write((params == null ? "" : params).getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			httpResponse.type = HttpResponseType.SUCCESS;
			httpResponse.response = body.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException extends IOException, so this catch has to stay ahead of the
			// next one.
			httpResponse.type = HttpResponseType.TIMEOUT;
		} catch (IOException e) {
			httpResponse.type = HttpResponseType.UNUNITED;
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike.
				conn.disconnect();
			}
		}
		return httpResponse;
	}
}
