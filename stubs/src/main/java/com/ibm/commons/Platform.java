/*
 * Stand-in for IBM Commons' Platform, written from the bridge's calls:
 * a feature is enabled when the Java system property of its name is "true".
 */
package com.ibm.commons;

public class Platform {

	private static final Platform INSTANCE = new Platform();

	public static Platform getInstance() {
		return INSTANCE;
	}

	public boolean isFeatureEnabled(String name) {
		return Boolean.getBoolean(name);
	}
}
