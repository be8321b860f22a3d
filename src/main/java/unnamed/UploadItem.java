/*
 * Holds one batch file's local path, remote key and progress: 0 means waiting, 1 success and -1
 * failure, and values in between come from upload progress.
 */
package unnamed;

import android.text.TextUtils;

public class UploadItem {
	public String filePath;
	public String remoteKey;
	public double progress;

	public UploadItem(String filePath, double progress) {
		this.filePath = filePath;
		this.progress = progress;
	}

	public UploadItem(String filePath, double progress, String remoteKey) {
		this.filePath = filePath;
		this.progress = progress;
		this.remoteKey = remoteKey;
	}

	public UploadItem() {
		
	}
	
	public boolean isFinished() {
		return this.progress == 1 || this.progress == -1;
	}

	/**
	 * Progress 1 alone is not success; a remote key must also be present.
	 */
	public boolean isSuccess() {
		return this.progress == 1 && !TextUtils.isEmpty(remoteKey);
	}
}
