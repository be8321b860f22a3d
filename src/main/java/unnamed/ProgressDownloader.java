/*
 * Streams an HTTP resource into a file on the calling thread and reports the outcome through a
 * listener. download writes the body in 1 KB chunks and reports percent progress at most about
 * every two seconds. It ends with notifyState, which maps 0 to onSuccess and codes 2 and above to
 * onFailure.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProgressDownloader {

	private String tag;
	private DownloadListener listener;
	private boolean cancelled;
	private int state;
	public ProgressDownloader() {
		super();
		tag = ProgressDownloader.class.getSimpleName();
		cancelled = false;
		state = 2;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void download(String url, File destFile) {
		cancelled = false;
		HttpURLConnection connection;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(20000);
			connection.connect();
			// A non-200 response, or a content length below 1 (including the -1 of an unknown
			// length), fails with code 2 before the file is touched.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				notifyState(2);
				return;
			}
			int fileLength = connection.getContentLength();
			if (fileLength < 1) {
				notifyState(2);
				return;
			}
			is = connection.getInputStream();

			// Any previous file is removed, so the new content starts empty.
			if (destFile.exists()) {
				destFile.delete();
			}
			fos = new FileOutputStream(destFile);

			int total = 0;
			int count;
			long t = System.currentTimeMillis();
			byte[] buf = new byte[1024];
			while (!cancelled && (count = is.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, count);
				fos.flush();
				total += count;
				if (System.currentTimeMillis() - t > 2000) {
					if (listener != null) {
						// Uses long arithmetic: 512000 of 1024000 bytes gives 50.
						listener.onProgress((int) (total * 100L / fileLength));
					}
					t = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL or a read error, reports code 2; the finally block
			// still closes both streams.
			Log.e(tag, e.toString());
			notifyState(2);
			return;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		if(cancelled){
			if (destFile.exists()) {
				destFile.delete();
			}
			notifyState(1);
			return;
		}
		notifyState(0);
	}

	// 0: finished, 1: cancelled, 2 and above: error
	private void notifyState(int state) {
		this.state = 2;
		if (listener != null)
			if (state >= 2)
				listener.onFailure(state);
			else if (state == 0)
				listener.onSuccess();
	}
}
