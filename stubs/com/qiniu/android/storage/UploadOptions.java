// Stand-in for the Qiniu upload SDK (com.qiniu): per-upload options (mime type, progress
// handler).
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

	final String mimeType;
	final UpProgressHandler progressHandler;

	/**
	 * Unlike Qiniu's, params, checkCrc and the cancellation signal are dropped.
	 */
	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		this.mimeType = mimeType != null ? mimeType : "application/octet-stream";
		this.progressHandler = progressHandler;
	}
}
