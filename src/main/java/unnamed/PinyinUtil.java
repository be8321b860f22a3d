/*
 * Turns Chinese text into pinyin with pinyin4j. One method gives upper-case initials and the other
 * gives whole lower-case syllables without tones. Each method makes its own output format, and
 * characters the method does not convert are copied as they are.
 */
package unnamed;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	/**
	 * Returns the upper-case initial of each character above 128, e.g. "张三" gives "ZS"; other
	 * characters, and those with no pinyin reading, are copied unchanged.
	 */
	public static String toUpperPinyin(String chinese) {

		// The result is built by string concatenation, one character at a time.
		String returnstr = "";
		char[] ch = chinese.toCharArray();

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < ch.length; i++) {
			// Only characters above 128 go to the library; ASCII, and code 128 itself, are
			// appended as they are.
			if (ch[i] > 128) {
				try {
					// A character with no pinyin reading gets null or an empty array from the library.
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch[i], format);
					returnstr += pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : ch[i];
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				returnstr += ch[i];
			}
		}
		return returnstr;
	}

	/**
	 * Trims the input, then replaces each character in U+4E00..U+9FA5 with its first reading, so
	 * "张三" gives "zhangsan" and a ü is written as v ("女" gives "nv"). Other characters are copied.
	 */
	public static String toPinyin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] srcCharFinal = src.trim().toCharArray();

		String final_result = "";

		// The try wraps the whole loop, so a format exception ends the conversion and returns only
		// the part built so far.
		try {
			for (int i = 0; i < srcCharFinal.length; i++) {
				if (Character.toString(srcCharFinal[i]).matches("[\\u4E00-\\u9FA5]+")) {
					String[] tChars = PinyinHelper.toHanyuPinyinStringArray(srcCharFinal[i], format);
					final_result += tChars[0];
				} else {
					final_result += Character.toString(srcCharFinal[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return final_result;
	}

}
