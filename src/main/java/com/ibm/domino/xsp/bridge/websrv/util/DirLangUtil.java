package com.ibm.domino.xsp.bridge.websrv.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Writing direction of the languages.
 */
public class DirLangUtil {

	private static final Set<String> RTL_LANGUAGES = new HashSet<String>(Arrays.asList(
			"ar", "dv", "fa", "he", "iw", "ji", "ps", "ur", "yi")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	/**
	 * Tell whether a language is written from right to left
	 * @param lang the ISO 639 code of the language, or null
	 * @return true for a right-to-left language
	 */
	public static boolean isLanguageRtl(String lang) {
		return lang != null && RTL_LANGUAGES.contains(lang.toLowerCase());
	}
}
