// Stand-in for the Qiniu upload SDK (com.qiniu): keeps a record file per running file upload in
// a folder, removed when the upload succeeds.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileRecorder {

	private final File directory;

	public FileRecorder(String directory) throws IOException {
		this.directory = new File(directory);
		if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
	}

	public void set(String name, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(directory, name));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void del(String name) {
		new File(directory, name).delete();
	}
}
