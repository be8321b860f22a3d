// Stand-in for the Qiniu upload SDK (com.qiniu): uploads bytes or a file to the stand-in server.
// The upload token is the server's absolute upload URL; the raw bytes are POSTed to it (the
// server picks the key) on a background thread, and the reply {"key":..,"hash":..} goes to the
// completion handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.storage.persistent.Md5Generator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {

	private static final int CHUNK_SIZE = 64 * 1024;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadManager() {
	}

	/**
	 * Both arguments are ignored here, so an upload never resumes from a saved record. The Qiniu
	 * SDK uses the recorder to keep a large upload's progress so that the upload can resume after
	 * a break.
	 */
	public UploadManager(FileRecorder recorder, Md5Generator recordNames) {
	}

	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler completion, final UploadOptions options) {
		new Thread("UploadManager") {
			@Override
			public void run() {
				if (data == null) {
					finish(completion, key, new ResponseInfo(-1, null, null, "no data to upload"), null);
					return;
				}
				upload(new ByteArrayInputStream(data), data.length, key, token, completion, options);
			}
		}.start();
	}

	public void put(final File file, final String key, final String token,
			final UpCompletionHandler completion, final UploadOptions options) {
		new Thread("UploadManager") {
			@Override
			public void run() {
				InputStream in;
				try {
					in = new FileInputStream(file);
				} catch (IOException e) {
					finish(completion, key, new ResponseInfo(-1, null, null, e.toString()), null);
					return;
				}
				upload(in, file.length(), key, token, completion, options);
			}
		}.start();
	}

	private void upload(InputStream in, long length, final String key, String token,
			UpCompletionHandler completion, UploadOptions options) {
		if (options == null) {
			options = new UploadOptions(null, null, false, null, null);
		}
		if (token == null || token.length() == 0) {
			close(in);
			finish(completion, key, new ResponseInfo(-1, null, null, "no upload token"), null);
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(token).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", options.mimeType);
			connection.setFixedLengthStreamingMode(length);
			OutputStream out = connection.getOutputStream();
			byte[] buffer = new byte[CHUNK_SIZE];
			long sent = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				sent += count;
				// Below 1 while sending: only the server's answer, through the completion handler, finishes an upload.
				progress(options.progressHandler, key, Math.min(0.99, length == 0 ? 0 : (double) sent / length));
			}
			out.close();
			int status = connection.getResponseCode();
			InputStream replyStream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String reply = replyStream == null ? "" : readAll(replyStream);
			JSONObject response = null;
			String error = null;
			try {
				response = new JSONObject(reply);
			} catch (JSONException e) {
				error = "bad reply: " + reply;
			}
			if (status != 200) {
				error = response != null && response.has("error") ? response.optString("error") : "HTTP " + status;
			}
			String remoteKey = response != null && response.has("key") ? response.optString("key") : key;
			finish(completion, remoteKey, new ResponseInfo(status, null, null, error), response);
		} catch (IOException e) {
			finish(completion, key, new ResponseInfo(-1, null, null, e.toString()), null);
		} finally {
			close(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void progress(final UpProgressHandler handler, final String key, final double percent) {
		if (handler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.progress(key, percent);
				}
			});
		}
	}

	private void finish(final UpCompletionHandler completion, final String key, final ResponseInfo info,
			final JSONObject response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				completion.complete(key, info, response);
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException ignored) {
		}
	}
}
