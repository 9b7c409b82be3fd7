package com.ibm.domino.xsp.bridge.websrv.util;

import com.ibm.designer.runtime.domino.bootstrap.util.StringUtil;
import com.ibm.domino.xsp.bridge.websrv.ResourceHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The HTML pages rendered when a request fails.
 * Each method writes a whole page and flushes the writer.
 */
public class XSPErrorPage {

	/**
	 * Render the page of a page that was not found
	 * @param out the writer of the response
	 * @param pageRequested the requested URL
	 * @param throwable the exception thrown
	 * @param lang the language of the page, or null
	 * @param rtl whether the language is written from right to left
	 * @param respCode the HTTP status code
	 */
	public static void handlePageNotFound(PrintWriter out, String pageRequested, Throwable throwable, String lang, boolean rtl, int respCode) {
		startPage(out, lang, rtl, respCode);
		out.println("<p>" + ServletUtil.escapeHtml(StringUtil.format(ResourceHandler.getString("XSPErrorPage.PageNotFound0"), pageRequested)) + "</p>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		endPage(out);
	}

	/**
	 * Render the full page of an exception, with its stack trace
	 * @param out the writer of the response
	 * @param throwable the exception thrown
	 * @param lang the language of the page, or null
	 * @param rtl whether the language is written from right to left
	 * @param respCode the HTTP status code
	 */
	public static void handleException(PrintWriter out, Throwable throwable, String lang, boolean rtl, int respCode) {
		startPage(out, lang, rtl, respCode);
		out.println("<h2>" + ServletUtil.escapeHtml(ResourceHandler.getString("XSPErrorPage.Exception")) + "</h2>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out.println("<p>" + ServletUtil.escapeHtml(throwable.getClass().getName() + ": " + throwable.getMessage()) + "</p>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out.println("<h2>" + ServletUtil.escapeHtml(ResourceHandler.getString("XSPErrorPage.StackTrace")) + "</h2>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		out.println("<pre>" + ServletUtil.escapeHtml(trace.toString()) + "</pre>"); //$NON-NLS-1$ //$NON-NLS-2$
		endPage(out);
	}

	/**
	 * Render the basic page of an exception: its status and message
	 * @param out the writer of the response
	 * @param throwable the exception thrown
	 * @param lang the language of the page, or null
	 * @param rtl whether the language is written from right to left
	 * @param respCode the HTTP status code
	 */
	public static void handleBasicException(PrintWriter out, Throwable throwable, String lang, boolean rtl, int respCode) {
		startPage(out, lang, rtl, respCode);
		out.println("<p>" + ServletUtil.escapeHtml(throwable.getMessage()) + "</p>"); //$NON-NLS-1$ //$NON-NLS-2$
		endPage(out);
	}

	private static void startPage(PrintWriter out, String lang, boolean rtl, int respCode) {
		String title = ServletUtil.escapeHtml(StringUtil.format(ResourceHandler.getString("XSPErrorPage.Error0"), respCode)); //$NON-NLS-1$
		out.println("<!DOCTYPE html>"); //$NON-NLS-1$
		out.println("<html" + (lang != null ? " lang=\"" + ServletUtil.escapeHtml(lang) + "\"" : "") + (rtl ? " dir=\"rtl\"" : "") + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		out.println("<head><title>" + title + "</title></head>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("<body>"); //$NON-NLS-1$
		out.println("<h1>" + title + "</h1>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void endPage(PrintWriter out) {
		out.println("</body>"); //$NON-NLS-1$
		out.println("</html>"); //$NON-NLS-1$
		out.flush();
	}
}
