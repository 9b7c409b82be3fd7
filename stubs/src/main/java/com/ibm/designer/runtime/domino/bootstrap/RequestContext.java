/*
 * Stand-in for the XPages bootstrap's RequestContext: where a request is served.
 */
package com.ibm.designer.runtime.domino.bootstrap;

public class RequestContext {

	private final String contextPath;
	private final String pathInfo;

	public RequestContext(String contextPath, String pathInfo) {
		this.contextPath = contextPath;
		this.pathInfo = pathInfo;
	}

	public String getContextPath() {
		return contextPath;
	}

	public String getPathInfo() {
		return pathInfo;
	}
}
