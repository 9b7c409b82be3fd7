/*
 * Stand-in for the XPages bootstrap's StringUtil: fills {0}, {1}... with the parameters.
 */
package com.ibm.designer.runtime.domino.bootstrap.util;

public class StringUtil {

	public static String format(String s, Object... params) {
		for (int i = 0; i < params.length; i++) {
			s = s.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return s;
	}
}
