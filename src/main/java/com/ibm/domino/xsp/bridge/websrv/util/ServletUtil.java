package com.ibm.domino.xsp.bridge.websrv.util;

import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for the servlets of the bridge.
 */
public class ServletUtil {

	/**
	 * Write the content of a request, a line for each value, escaped for HTML
	 * @param pw the writer
	 * @param req the request
	 */
	public static void dump(PrintWriter pw, HttpServletRequest req) {
		line(pw, "Method", req.getMethod()); //$NON-NLS-1$
		line(pw, "RequestURL", req.getRequestURL()); //$NON-NLS-1$
		line(pw, "RequestURI", req.getRequestURI()); //$NON-NLS-1$
		line(pw, "ContextPath", req.getContextPath()); //$NON-NLS-1$
		line(pw, "ServletPath", req.getServletPath()); //$NON-NLS-1$
		line(pw, "PathInfo", req.getPathInfo()); //$NON-NLS-1$
		line(pw, "QueryString", req.getQueryString()); //$NON-NLS-1$
		line(pw, "RemoteAddr", req.getRemoteAddr()); //$NON-NLS-1$
		for (Enumeration<String> e = req.getHeaderNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			line(pw, "Header " + name, req.getHeader(name)); //$NON-NLS-1$
		}
		for (Enumeration<String> e = req.getParameterNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			line(pw, "Parameter " + name, String.join(",", req.getParameterValues(name))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Cookie[] cookies = req.getCookies();
		if (cookies != null) {
			for (Cookie c : cookies) {
				line(pw, "Cookie " + c.getName(), c.getValue()); //$NON-NLS-1$
			}
		}
	}

	private static void line(PrintWriter pw, String name, Object value) {
		pw.println(escapeHtml(name + ": " + value)); //$NON-NLS-1$
	}

	/**
	 * Escape a text for HTML
	 * @param s the text, or null
	 * @return the escaped text, "null" for null
	 */
	public static String escapeHtml(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}
}
