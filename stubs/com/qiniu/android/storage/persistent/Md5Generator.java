// Stand-in for the Qiniu upload SDK (com.qiniu): names an upload's record file by the MD5 of the
// key and the file path.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Generator {

	public String gen(String key, File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest((key + ":" + file.getAbsolutePath()).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, hash));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
