package com.ibm.domino.xsp.bridge.websrv;

import java.util.ResourceBundle;

/**
 * Access to the translatable text of the bridge: the messages shown to the
 * user, and those written to the log.
 */
public class ResourceHandler {

	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.ibm.domino.xsp.bridge.websrv.messages"); //$NON-NLS-1$
	private static final ResourceBundle LOGGING = ResourceBundle.getBundle("com.ibm.domino.xsp.bridge.websrv.logging"); //$NON-NLS-1$

	/**
	 * Get a message shown to the user
	 * @param key the message key
	 * @return the text of the message
	 */
	public static String getString(String key) {
		return MESSAGES.getString(key);
	}

	/**
	 * Get a message written to the log
	 * @param key the message key
	 * @return the text of the message
	 */
	public static String getLoggingString(String key) {
		return LOGGING.getString(key);
	}
}
