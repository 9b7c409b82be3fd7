/*
 * Stand-in for the XPages bootstrap's URLEncoding: percent-encodes the characters
 * that a URI may not hold, leaving reserved characters and %XX escapes alone.
 */
package com.ibm.designer.runtime.domino.bootstrap.util;

import java.io.UnsupportedEncodingException;

public class URLEncoding {

	private static final String NOT_IN_URI = " \"<>\\^`{|}";

	/**
	 * @param s the URI
	 * @param charset the charset of the encoded bytes
	 * @param start the index from which characters are encoded
	 * @param flag not used by this stand-in
	 */
	public static String encodeURIString(String s, String charset, int start, boolean flag) throws UnsupportedEncodingException {
		StringBuilder b = new StringBuilder(s.substring(0, start));
		for (int i = start; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
			int c = s.codePointAt(i);
			if (c < 0x20 || c >= 0x7f || NOT_IN_URI.indexOf(c) >= 0) {
				for (byte x : new String(Character.toChars(c)).getBytes(charset)) {
					b.append('%').append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xf, 16))).append(Character.toUpperCase(Character.forDigit(x & 0xf, 16)));
				}
			} else {
				b.append((char) c);
			}
		}
		return b.toString();
	}
}
