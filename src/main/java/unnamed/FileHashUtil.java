/*
 * Computes the MD5 of a file's contents as a lowercase hexadecimal string. It reads the file in 8
 * KB chunks, so memory use does not grow with file size. Any failure, such as a missing file,
 * returns null, and the stream is closed in every case.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

public class FileHashUtil {
	
	public static String computeMd5(File file){
		FileInputStream fis = null;
		try{
			MessageDigest messageDigest = java.security.MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len = 0;
			while (-1 != (len = fis.read(buffer))) {
				messageDigest.update(buffer, 0, len);
			}
			// encodeHex turns the 16-byte digest into 32 lowercase hex characters.
			return new String(Hex.encodeHex(messageDigest.digest()));
		}catch(Exception e){
			return null;
		}finally{
			try{
				if(fis != null){
					fis.close();
				}
			}catch(IOException e){}
		}
	}

}
