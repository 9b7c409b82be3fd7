/*
 * Stand-in for the XPages bootstrap's request adapter: the members that the runtime stand-in calls.
 */
package com.ibm.designer.runtime.domino.bootstrap.adapter;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;

public interface HttpServletRequestAdapter {

	Locale getLocale();

	Enumeration<String> getParameterNames();

	String getParameter(String name);

	Principal getUserPrincipal();

	String getRequestURI();
}
