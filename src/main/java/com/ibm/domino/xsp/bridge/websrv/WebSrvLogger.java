package com.ibm.domino.xsp.bridge.websrv;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The loggers of the bridge, writing through java.util.logging.
 * Messages take their parameters as {0}, {1}...
 */
public class WebSrvLogger {

	/** Logger of the dispatcher servlet life cycle */
	public static final WebSrvLogger DISPATCHER = new WebSrvLogger("com.ibm.domino.xsp.bridge.websrv.dispatcher"); //$NON-NLS-1$
	/** Logger of the requests served */
	public static final WebSrvLogger WEB_SERVE = new WebSrvLogger("com.ibm.domino.xsp.bridge.websrv.webserve"); //$NON-NLS-1$
	/** Logger of the servlet adapters */
	public static final WebSrvLogger SERVLET = new WebSrvLogger("com.ibm.domino.xsp.bridge.websrv.servlet"); //$NON-NLS-1$

	private final Logger logger;

	private WebSrvLogger(String name) {
		this.logger = Logger.getLogger(name);
	}

	/**
	 * @return whether debug traces are written
	 */
	public boolean isTraceDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	/**
	 * @return whether errors are written
	 */
	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	/**
	 * Write a debug trace
	 * @param msg the message
	 * @param params the values of its parameters
	 */
	public void traceDebug(String msg, Object... params) {
		log(Level.FINE, null, null, null, msg, params);
	}

	/**
	 * Write a debug trace with its source and a Throwable
	 * @param source the object writing it
	 * @param method the method writing it
	 * @param t the Throwable
	 * @param msg the message
	 * @param params the values of its parameters
	 */
	public void traceDebugp(Object source, String method, Throwable t, String msg, Object... params) {
		log(Level.FINE, source, method, t, msg, params);
	}

	/**
	 * Write an error with its source
	 * @param source the object writing it
	 * @param method the method writing it
	 * @param t the Throwable
	 * @param msg the message
	 * @param params the values of its parameters
	 */
	public void errorp(Object source, String method, Throwable t, String msg, Object... params) {
		log(Level.SEVERE, source, method, t, msg, params);
	}

	/**
	 * Write an error
	 * @param t the Throwable
	 * @param msg the message
	 * @param params the values of its parameters
	 */
	public void error(Throwable t, String msg, Object... params) {
		log(Level.SEVERE, null, null, t, msg, params);
	}

	private void log(Level level, Object source, String method, Throwable t, String msg, Object[] params) {
		LogRecord record = new LogRecord(level, msg);
		record.setLoggerName(logger.getName());
		if (source != null) {
			record.setSourceClassName(source.getClass().getName());
			record.setSourceMethodName(method);
		}
		record.setParameters(params);
		record.setThrown(t);
		logger.log(record);
	}
}
