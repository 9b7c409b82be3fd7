/*
 * Stand-in for IBM Commons' StringUtil: the null-safe members that the bridge calls.
 */
package com.ibm.commons.util;

public class StringUtil {

	public static final String EMPTY_STRING = "";

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean equalsIgnoreCase(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}
}
