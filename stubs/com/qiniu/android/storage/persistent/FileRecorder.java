// Stand-in for the Qiniu upload SDK (com.qiniu): the folder for upload records, made when the
// recorder is; the stand-in's uploads write no records.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

public final class FileRecorder {

	public FileRecorder(String directory) throws IOException {
		File folder = new File(directory);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
	}
}
