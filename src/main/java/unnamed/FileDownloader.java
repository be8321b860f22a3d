/*
 * Downloads a URL to a local file with a single uncached HTTP GET and reports success as a
 * boolean. Errors are printed, not thrown, so callers see only true or false.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	/**
	 * Returns true only when the server answers 200 and the whole body has been copied. A bad URL,
	 * a timeout or any I/O error is caught and gives false.
	 */
	public static boolean downloadFile(String url, String path) {

		boolean result = false;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream foutputStream = null;

		File file = new File(path);
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			// Waits at most 30 s to connect and 60 s for each read before a timeout exception ends
			// the download with false.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);

			connection.setRequestProperty("Cache-Control", "no-cache");
			// Sending the request happens before the target file is touched, so a failure to
			// connect leaves any existing file as it was.
			int resultCode = connection.getResponseCode();

			// The target file is recreated empty even when the response is not OK.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			if (resultCode == HttpURLConnection.HTTP_OK) {
				foutputStream = new FileOutputStream(file);
				inputStream = connection.getInputStream();
				int readSize = 0;
				// The body is copied in chunks of up to 2014 bytes, and only the bytes actually
				// read are written each time.
				byte[] data = new byte[2014];
				while ((readSize = inputStream.read(data)) != -1) {
					foutputStream.write(data, 0, readSize);
				}

				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (foutputStream != null) {
					foutputStream.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
