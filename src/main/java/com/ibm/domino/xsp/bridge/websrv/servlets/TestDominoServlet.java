/*
 * Serves a diagnostic HTML page from inside the Domino environment of the bridge. init, destroy
 * and service each print a line to standard output. service writes a localized heading, a dump of
 * the request produced by ServletUtil.dump, and the Notes program and data directories inside a
 * pre block. init keeps nothing, and getServletConfig and getServletInfo both return null.
 */
package com.ibm.domino.xsp.bridge.websrv.servlets;

import com.ibm.designer.runtime.domino.bootstrap.BootstrapEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.util.StringUtil;
import com.ibm.domino.xsp.bridge.websrv.ResourceHandler;
import com.ibm.domino.xsp.bridge.websrv.WebSrvLogger;
import com.ibm.domino.xsp.bridge.websrv.util.ServletUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is a basic Servlet run inside the Domino environment of the bridge
 *
 */
public class TestDominoServlet implements Servlet {

	public void init(ServletConfig config) throws ServletException {
		System.out.println("Initializing the basic servlet");
	}

	public void destroy() {
		System.out.println("Destroying the basic servlet");
	}

	public ServletConfig getServletConfig() {
		return null;
	}

	public String getServletInfo() {
		return null;
	}

	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
		System.out.println("Servicing the basic servlet");

		HttpServletResponse httpRes = (HttpServletResponse)res;
		httpRes.setContentType("text/html"); //$NON-NLS-1$
		// A PrintWriter built on the raw output stream encodes with the platform default charset,
		// and the content type set above names no charset.
		PrintWriter pw = new PrintWriter( httpRes.getOutputStream() );
		
		try {
			pw.println("<html>"); //$NON-NLS-1$
			pw.println("<body>"); //$NON-NLS-1$
			// The localized message receives the bold product label as its format argument.
			pw.println( StringUtil.format(ResourceHandler.getString("TestDominoServlet.0Dominobasicservlet"), "<b>Domino XPages</b>" ) + "<br/>"); //$NON-NLS-1$ //$NON-NLS-2$
			pw.println("<pre>"); //$NON-NLS-1$
			ServletUtil.dump( pw, ((HttpServletRequest)req) );
			pw.println("");
			pw.println("NotesProgram: " + BootstrapEnvironment.getInstance().getNotesProgramDir()); //$NON-NLS-1$
			pw.println("NotesData: " + BootstrapEnvironment.getInstance().getNotesDataDir() ); //$NON-NLS-1$
			pw.println("</pre>"); //$NON-NLS-1$
			pw.println("</body>"); //$NON-NLS-1$
			pw.println("</html>"); //$NON-NLS-1$
		} catch(Throwable t) {
			if(WebSrvLogger.WEB_SERVE.isErrorEnabled()) {
				WebSrvLogger.WEB_SERVE.errorp(this, "service", t, ResourceHandler.getLoggingString("err.TestDominoServlet.TestServletProblem0"), t.getMessage());  //$NON-NLS-1$ //$NON-NLS-2$
			}
			t.printStackTrace();
		} finally {
			// Closing the writer flushes it and closes the response output stream, on both the
			// normal and the error path.
			pw.close();
		}
	}

}
