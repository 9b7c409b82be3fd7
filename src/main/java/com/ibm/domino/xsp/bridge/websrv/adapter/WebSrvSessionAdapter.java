/*
 * Exposes a servlet HttpSession to the bootstrap runtime through the HttpSessionAdapter interface,
 * forwarding most calls to the wrapped session. The attribute methods are routed to the session's
 * value methods, so both views read and write one store. The session id comes from the request
 * adapter, and the timeout is fixed here rather than taken from the session.
 */
package com.ibm.domino.xsp.bridge.websrv.adapter;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;
import com.ibm.designer.runtime.domino.bootstrap.util.EmptyEnumeration;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class WebSrvSessionAdapter implements HttpSessionAdapter {
	
	private WebSrvServletRequestAdapter request;
	private WebSrvServletResponseAdapter response;
	private HttpSession delegate;
	
	public WebSrvSessionAdapter(WebSrvServletRequestAdapter request, WebSrvServletResponseAdapter response, HttpSession delegate) {
		this.request = request;
		this.response = response;
		this.delegate = delegate;
	}

	public Object getAttribute(String name) {
		return delegate.getValue(name);
	}

	/**
	 * Returns an empty enumeration whatever the delegate holds; getValueNames is the way to list
	 * stored names.
	 */
	public Enumeration getAttributeNames() {
		return new EmptyEnumeration();
	}

	public long getCreationTime() {
		return delegate.getCreationTime();
	}

	/**
	 * The id is read from the request adapter, not from the delegate session.
	 */
	public String getId() {
		return request.getSessionId();
	}

	public long getLastAccessedTime() {
		return delegate.getLastAccessedTime();
	}

	/**
	 * A constant that does not depend on the delegate; setMaxInactiveInterval below ignores its
	 * argument, so this value never changes.
	 */
	public int getMaxInactiveInterval() {
		return 30; //seconds
	}

	public ServletContext getServletContext() {
		return delegate.getServletContext();
	}

	public HttpSessionContext getSessionContext() {
		return delegate.getSessionContext();
	}

	public Object getValue(String name) {
		return delegate.getValue(name);
	}

	public String[] getValueNames() {
		return delegate.getValueNames();
	}

	public void invalidate() {
		delegate.invalidate();
	}

	public boolean isNew() {
		return delegate.isNew();
	}

	public void putValue(String name, Object value) {
		delegate.putValue(name, value);
	}

	public void removeAttribute(String name) {
		delegate.removeValue(name);
	}

	public void removeValue(String name) {
		delegate.removeValue(name);
	}

	public void setAttribute(String name, Object value) {
		delegate.putValue(name, value);
	}

	public void setMaxInactiveInterval(int interval) {
		// Do nothing
	}
}
