/*
 * Stand-in for the XPages bootstrap's response adapter: the members that the runtime stand-in calls.
 */
package com.ibm.designer.runtime.domino.bootstrap.adapter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

public interface HttpServletResponseAdapter {

	void setLocale(Locale locale);

	void setContentType(String contentType);

	PrintWriter getWriter() throws IOException;

	String encodeURL(String url);
}
