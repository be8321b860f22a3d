/*
 * Copies files byte for byte and stores or loads a single object with Java serialization. Each
 * method catches its own errors and closes its streams quietly after the try, so callers see only
 * a false or null result.
 */
package unnamed;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

	/**
	 * Returns false when oldPath does not exist or the copy throws. newPath is created, or
	 * truncated if it already exists.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		boolean result = false;
		File oldFile = new File(oldPath);
		if (oldFile.exists()) {
			FileInputStream input = null;
			FileOutputStream output = null;
			try {
				input = new FileInputStream(oldPath);
				output = new FileOutputStream(newPath);
				int file_length = 0;
				byte[] buffer = new byte[1024];
				while (true) {
					int readBytes = input.read(buffer);
					if (readBytes == -1) {
						break;
					}
					file_length += readBytes;
					output.write(buffer, 0, readBytes);
				}
				output.flush();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closing happens after the try in every case, so the streams are released even when
			// the copy failed.
			IoUtils.closeSilently(input);
			IoUtils.closeSilently(output);
		}
		return result;
	}

	/**
	 * Overwrites the file. An object that is not serializable makes writeObject throw an
	 * IOException, which is only printed.
	 */
	public static void writeObject(File file, Object object) {
		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;
		try {
			fileOut = new FileOutputStream(file);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(object);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The object stream is closed before the file stream it wraps.
		IoUtils.closeSilently(out);
		IoUtils.closeSilently(fileOut);
	}

	/**
	 * Returns null on any failure: a missing file, corrupt data or an unknown class. A stored null
	 * cannot be told apart from a failure.
	 */
	public static Object readObject(File file) {
		Object object = null;
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			object = in.readObject();
		} catch (Exception e) {
		}
		IoUtils.closeSilently(in);
		IoUtils.closeSilently(fileIn);
		return object;
	}

}
