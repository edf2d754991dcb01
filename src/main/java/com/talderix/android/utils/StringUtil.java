/*
 * Repairs text whose UTF-8 bytes were decoded as ISO-8859-1.
 */
package com.talderix.android.utils;

import java.nio.charset.StandardCharsets;

public class StringUtil {

	/**
	 * 把按ISO-8859-1读出的字符串重新按UTF-8解码
	 */
	public static String reEncoding(String str) {
		if (str == null) {
			return null;
		}
		// ISO-8859-1 maps chars 0 to 255 back to the same bytes one to one, so those bytes can be
		// decoded again as UTF-8.
		return new String(str.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
