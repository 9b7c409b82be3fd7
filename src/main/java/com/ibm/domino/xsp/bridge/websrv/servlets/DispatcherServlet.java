/*
 * Bridges servlet requests into the Domino XPages lifecycle handler. init sets the global context
 * path to /xsp, fetches the LCD request handler and runs its NotesInit service, and destroy runs
 * NotesTerm. service wraps the request, response and session in adapters and passes them to the
 * handler. Any Throwable is logged through the logger and to an xpages.log file, then rendered as
 * an HTML error page whose status code is derived from the throwable. The static log methods
 * append to that file, opening and closing it on each call.
 */
package com.ibm.domino.xsp.bridge.websrv.servlets;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.domino.bootstrap.BootstrapEnvironment;
import com.ibm.designer.runtime.domino.bootstrap.LCDRequestHandler;
import com.ibm.designer.runtime.domino.bootstrap.RequestContext;
import com.ibm.domino.xsp.bridge.websrv.ResourceHandler;
import com.ibm.domino.xsp.bridge.websrv.WebSrvLogger;
import com.ibm.domino.xsp.bridge.websrv.adapter.WebSrvServletRequestAdapter;
import com.ibm.domino.xsp.bridge.websrv.adapter.WebSrvServletResponseAdapter;
import com.ibm.domino.xsp.bridge.websrv.adapter.WebSrvSessionAdapter;
import com.ibm.domino.xsp.bridge.websrv.util.DirLangUtil;
import com.ibm.domino.xsp.bridge.websrv.util.XSPErrorPage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The lifecycle dispatcher servlet for Domino.
 *
 */
public class DispatcherServlet implements Servlet {

	private LCDRequestHandler requestHandler;
	private ServletConfig servletConfig;
	/**
	 * Per servlet instance: after the first request it stays true, so sessions of later requests
	 * keep their own timeout.
	 */
	private boolean sessionUpdated;
	/**
	 * Resolved lazily by openLogFile, and stays null while the log directory is missing.
	 */
	private static File logFile;
	private static DateFormat logDateFormat;
	
	public void init(ServletConfig config) throws ServletException {
		this.servletConfig = config;
		
		// service later reads this value back through getGlobalContextPath to build each
		// RequestContext.
		BootstrapEnvironment.getInstance().setGlobalContextPath("/xsp", false);
		
		this.requestHandler = BootstrapEnvironment.getInstance().getLCDRequestHandler();
		try {
			// A failure here aborts servlet initialization with a ServletException, so the
			// container does not put this servlet into service.
			this.requestHandler.execService("NotesInit", null);
		} catch(Exception e) {
			throw new ServletException(ResourceHandler.getString("DispatcherServlet.CannotinitializeNotesNAPIlibrary"), e); //$NON-NLS-1$
		}
	}

	public void destroy() {
		try {
			// Failures during NotesTerm are only traced at debug level, so shutdown continues.
			this.requestHandler.execService("NotesTerm", null);
		} catch(Exception e) {
			if(WebSrvLogger.DISPATCHER.isTraceDebugEnabled()) {
				WebSrvLogger.DISPATCHER.traceDebugp(this, "destroy", e, StringUtil.EMPTY_STRING); //$NON-NLS-1$
			}
		}
	}

	public ServletConfig getServletConfig() {
		return servletConfig;
	}

	public String getServletInfo() {
		return ResourceHandler.getString("DispatcherServlet.LCDServletforDomino"); //$NON-NLS-1$
	}

	public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		// Passing true creates the session when absent, so every request has a session to hand to
		// the session adapter.
		HttpSession sess = ((HttpServletRequest)request).getSession(true);
		
		HttpServletRequest httpReq = (HttpServletRequest) request;
		HttpServletResponse httpRes = (HttpServletResponse) response;
		

		if( !sessionUpdated ) {
			// Under the servlet API a negative interval means the session never times out; this
			// runs only on the first request this instance serves.
			sess.setMaxInactiveInterval(-1);
			sessionUpdated = true;
		}

		if(WebSrvLogger.DISPATCHER.isTraceDebugEnabled()) {
		    String sessionId = sess.getId();
			String queryString = httpReq.getQueryString();
			String url = httpReq.getRequestURL().toString();
			
            WebSrvLogger.DISPATCHER.traceDebug("Request URL: {0}, QueryString {1}, SessionID: {2}", url, queryString, sessionId); //$NON-NLS-1$
		}
		
		try {
			// The handler receives the /xsp global path together with the request's path info, for
			// example /db.nsf/page.xsp.
			RequestContext context = new RequestContext(BootstrapEnvironment.getInstance().getGlobalContextPath(), httpReq.getPathInfo());
			
			WebSrvServletRequestAdapter reqAdapter = new WebSrvServletRequestAdapter(httpReq);
			WebSrvServletResponseAdapter resAdapter = new WebSrvServletResponseAdapter(reqAdapter, httpRes);
			WebSrvSessionAdapter sessAdapter = new WebSrvSessionAdapter(reqAdapter, resAdapter, sess);
			
			this.requestHandler.service(context, sessAdapter, reqAdapter, resAdapter);
		} catch(Throwable t) {
			if( WebSrvLogger.WEB_SERVE.isErrorEnabled()) {
				WebSrvLogger.WEB_SERVE.errorp(this, "service", t, ResourceHandler.getLoggingString("err.DispatcherServlet.DispatcherServletProblem0"), t.getMessage() ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			log(t);      
			// The page is full only when the xsp.error.page.default bootstrap property parses as
			// true, ignoring case; a missing or any other value gives the basic page.
			boolean errorPageDefault = Boolean.parseBoolean(BootstrapEnvironment.getInstance().getBootstrapProperty("xsp.error.page.default")); //$NON-NLS-1$
			serviceException(httpRes,httpReq.getRequestURL().toString(),t, errorPageDefault);
		}
	}
	
	/**
	 * Render the current exception as an error page
	 * @param response HttpServletResponse
	 * @param pageRequested the requested URL
	 * @param throwable Throwable
	 * @param errorPageDefault whether to render the full default error page
	 * @throws IOException 
	 * @throws ServletException 
	 */
	private void serviceException(HttpServletResponse response, String pageRequested, Throwable throwable, boolean errorPageDefault) throws ServletException, IOException {
		PrintWriter out = getPrintWriterForError(response);
        
        // The status starts at 500 and each later check overrides earlier ones. A
        // SecurityException whose message mentions NoAccessSignal therefore ends as 403, and a
        // class name containing PageNotFoundException always yields 404.
        int respCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        String className = throwable.getClass().getName();
        String message = throwable.getMessage();
        // Only an Error subclass triggers this class-name test, while the message test that
        // follows applies to any throwable.
        if (StringUtil.isNotEmpty(className) && throwable instanceof Error && className.indexOf("NoAccessSignal") >= 0) {
            respCode = HttpServletResponse.SC_UNAUTHORIZED;
        }
        if (StringUtil.isNotEmpty(message) && message.indexOf("NoAccessSignal") >= 0) {
            respCode = HttpServletResponse.SC_UNAUTHORIZED;
        }
        if (throwable instanceof java.lang.SecurityException) {
            respCode = HttpServletResponse.SC_FORBIDDEN;
        }
        if (StringUtil.isNotEmpty(className) && className.indexOf( "PageNotFoundException" ) >= 0) {
            respCode = HttpServletResponse.SC_NOT_FOUND;
        }
        response.setStatus( respCode );
        
        response.setContentType("text/html"); //$NON-NLS-1$
 
        boolean rtl = false;
        // The response locale's language decides right-to-left layout; with no locale, lang stays
        // null and rtl stays false.
        Locale locale = response.getLocale();
        String lang = null;
        if (locale != null) {
            lang = locale.getLanguage();
            rtl = DirLangUtil.isLanguageRtl(lang);
        }
        // With the full page enabled, a 404 gets the page-not-found variant that includes the
        // requested URL; any other status gets the exception page.
        if (errorPageDefault) {
            if (respCode == HttpServletResponse.SC_NOT_FOUND) {
                XSPErrorPage.handlePageNotFound(out, pageRequested, throwable, lang, rtl, respCode);
                
            } else {
               XSPErrorPage.handleException(out, throwable, lang, rtl, respCode);
           }
            
        } else {          
            XSPErrorPage.handleBasicException(out, throwable, lang, rtl, respCode);
        }
	}
	
	/**
	 * Get a writer for rendering an error
	 * @param resp HttpServletResponse
	 * @return PrintWriter the response writer, or one wrapping the output stream
	 */
	private PrintWriter getPrintWriterForError(HttpServletResponse resp) throws ServletException {
		PrintWriter pw;
		try {
			// Sometimes getWriter works and sometimes getOutputStream works
			try {
				// getWriter throws IllegalStateException once getOutputStream has been used on
				// this response, so the fallback wraps the stream instead; if both fail, the cause
				// is rethrown as a ServletException.
				pw = resp.getWriter();
			} catch (Exception e) {
				ServletOutputStream sos = resp.getOutputStream();
				// An OutputStreamWriter built without a charset uses the platform default
				// encoding.
				pw = new PrintWriter( new OutputStreamWriter( sos ));
			}
		} catch( Exception e ) {
			throw new ServletException( e );
		}
		return pw;
	}
	
	/* **************************************************************************
	 * Logging Resources
	 * **************************************************************************
	 */	
	public synchronized static void log( String msg ) {
		try {
			// Synchronized on the class, so lines from concurrent calls do not interleave; the
			// file is reopened in append mode and closed on each call, and I/O failures are
			// dropped.
			PrintWriter logOut = openLogFile();
			if( logOut != null ) {
				try {
					String str = formatCurrentDate();
					logOut.println(str + ": " + msg );
				} finally {
					closeLogFile(logOut);
				}
			}
		} catch( IOException ex ) {
			// Ignore it
		}
	}
	
	public synchronized static void log( Throwable thrown ) {
		try {
			PrintWriter logOut = openLogFile();
			if( logOut != null ) {
				try {
					String str = formatCurrentDate();
					logOut.println(str + ": Exception Thrown" );
					// The stack trace goes to the same writer and is followed by a blank line that
					// separates entries.
					thrown.printStackTrace( logOut );
					logOut.println("" );
				} finally {
					closeLogFile(logOut);
				}
			}
		} catch( IOException ex ) {
			// Ignore it
		}
	}
	
	private static void closeLogFile(PrintWriter logOut) throws IOException {
	 	// Closing flushes the BufferedWriter; without it the appended lines could stay in the
	 	// buffer.
	 	logOut.close();
	}
	
	private static String formatCurrentDate() {
		// formatCurrentDate is called only from the two synchronized log methods, so the shared
		// SimpleDateFormat, which is not thread-safe, is never used by two threads at once.
		if( logDateFormat == null ) {
			logDateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
		}
		return logDateFormat.format(new Date());   	
	}

	private static PrintWriter openLogFile() throws IOException {
		// Check to see if we have a need to write out the log file
		if( logFile == null ) {
			
			// The log directory is IBM_TECHNICAL_SUPPORT under the user data directory; if it does
			// not exist, logFile stays null and the lookup is repeated on the next call.
			File logDir = new File( BootstrapEnvironment.getInstance().getUserDataDir(), "IBM_TECHNICAL_SUPPORT");
			if( logDir.exists() ) {
				logFile = new File( logDir, "xpages.log");
				// On the first resolution an existing xpages.log is renamed with a suffix in the
				// pattern _yyyy_MM_dd@HH_mm_ss, so that later appends start a new xpages.log when
				// the rename succeeds.
				if( logFile.exists() ) {
					//Archive older file
			        SimpleDateFormat fmt = new SimpleDateFormat("_yyyy_MM_dd@HH_mm_ss");
			        String suffix = fmt.format(new Date());
					File backupLog = new File( logDir, "xpages" + suffix + ".log" ); //$NON-NLS-1$ $NON-NLS-2$
					logFile.renameTo( backupLog );
				}
			}
		}
		// No log directory, so no logging
		if( logFile == null ) {
			return null;
		}
		// The true flag opens the file in append mode, so entries accumulate across calls.
		return new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
	}
	

}
