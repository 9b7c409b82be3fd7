/*
 * Stand-in for the XPages bootstrap's environment. Its folders are read from the
 * system properties notes.program, notes.data and notes.userdata, and each bootstrap
 * property (such as xsp.error.page.default) from the system property of its name.
 */
package com.ibm.designer.runtime.domino.bootstrap;

public class BootstrapEnvironment {

	private static final BootstrapEnvironment INSTANCE = new BootstrapEnvironment();

	private final LCDRequestHandler requestHandler = new LCDRequestHandler();
	private String globalContextPath;

	public static BootstrapEnvironment getInstance() {
		return INSTANCE;
	}

	/**
	 * @param path the context path of the XPages requests
	 * @param flag not used by this stand-in
	 */
	public void setGlobalContextPath(String path, boolean flag) {
		this.globalContextPath = path;
	}

	public String getGlobalContextPath() {
		return globalContextPath;
	}

	public LCDRequestHandler getLCDRequestHandler() {
		return requestHandler;
	}

	public String getNotesProgramDir() {
		return System.getProperty("notes.program");
	}

	public String getNotesDataDir() {
		return System.getProperty("notes.data");
	}

	public String getUserDataDir() {
		return System.getProperty("notes.userdata");
	}

	public String getBootstrapProperty(String name) {
		return System.getProperty(name);
	}
}
