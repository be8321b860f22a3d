/*
 * Runs one download on a background thread and relays the downloader's callbacks to a notification
 * and an optional Handler. The static running flag is shared by all instances, so while any task
 * is downloading, further startDownload calls do nothing until success or failure resets it. Each
 * callback posts what 10001, with arg1 set to the percent, 100 on success or -1 on failure.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class DownloadTask implements DownloadListener {

	private ProgressDownloader downloader;
	private DownloadNotification notification;
	private File targetFile;
	private Context context;
	private int notifyId;
	private String title;
	private static boolean running = false;
	private boolean finished;
	private Handler handler;

	public static int NOTIFICATION_ID = 1;

	public DownloadTask(Context context, int notifyId, File targetFile,
			String title, Handler handler) {
		this.context = context;
		this.notifyId = notifyId;
		this.targetFile = targetFile;
		this.title = title;

		this.downloader = new ProgressDownloader();
		this.downloader.setListener(this);

		this.notification = new DownloadNotification(context, targetFile);
		this.finished = false;
		this.handler = handler;
	}

	public void startDownload(final String url) {
		if (!running) {
			running = true;
			finished = false;
			// Shown before the worker starts, so its outcome is not overwritten.
			notification.setTitle(title).showProgress(notifyId);
			new Thread() {
				@Override
				public void run() {
					// A null or empty url reports failure code 2 from the worker thread without
					// touching the network.
					if (url == null || url.length() == 0) {
						onFailure(2);
					} else {
						downloader.download(url, targetFile);
					}
				};
			}.start();
		}
	}

	/**
	 * Callbacks run on the worker thread; the Handler carries each result to its own looper.
	 */
	@Override
	public void onFailure(int state) {
		notification.showFailed(notifyId);
		running = false;
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 10001;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onProgress(int progress) {
		notification.updateProgress(notifyId, 100, progress);
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 10001;
			msg.arg1 = progress;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onSuccess() {
		notification.showComplete(notifyId, "");
		running = false;
		finished = true;
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 10001;
			msg.arg1 = 100;
			handler.sendMessage(msg);
		}
	}

}
