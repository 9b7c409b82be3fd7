/*
 * Wraps an HttpServletResponse for the web server bridge and passes most calls straight to the
 * delegate. A few calls behave differently. encodeURL appends the session id, and any conversation
 * id, as a SessionID query parameter when the request took its session from the URL. sendRedirect
 * URI-encodes its location as UTF-8, reset does nothing, and setHeader drops null values. The
 * character encoding is also tracked, so setContentType can append a charset. For that charset to
 * be appended, setCharacterEncoding, or a content type carrying a charset, must come before the
 * later setContentType.
 */
package com.ibm.domino.xsp.bridge.websrv.adapter;

import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.util.URLEncoding;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class WebSrvServletResponseAdapter implements HttpServletResponseAdapter {
	public static final String CONTENT_LENGTH = "CONTENT_LENGTH"; //$NON-NLS-1$
	public static final String CONTENT_TYPE = "CONTENT_TYPE"; //$NON-NLS-1$

	/**
	 * Records whether a charset was given through setCharacterEncoding or a content type. Only
	 * composeContentType reads it, together with _characterEncoding.
	 */
	private boolean _characterEncodingSet;
	private String _characterEncoding;
	/**
	 * May be null, in which case encodeURL returns every URL unchanged.
	 */
	private WebSrvServletRequestAdapter request;
	private HttpServletResponse delegate;

	public WebSrvServletResponseAdapter(WebSrvServletRequestAdapter request, HttpServletResponse delegate) {
		this.request = request;
		this.delegate = delegate;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#addCookie(javax.servlet.http.Cookie)
	 */
	public void addCookie(Cookie cookie) {
		delegate.addCookie(cookie);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#addDateHeader(java.lang.String, long)
	 */
	public void addDateHeader(String name, long date) {
		delegate.addDateHeader(name, date);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#addHeader(java.lang.String, java.lang.String)
	 */
	public void addHeader(String name, String value) {
		delegate.addHeader(name, value);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#addIntHeader(java.lang.String, int)
	 */
	public void addIntHeader(String name, int value) {
		delegate.addIntHeader(name, value);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#containsHeader(java.lang.String)
	 */
	public boolean containsHeader(String name) {
		return delegate.containsHeader(name);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#encodeRedirectUrl(java.lang.String)
	 */
	public String encodeRedirectUrl(String url) {
		// This deprecated spelling routes to encodeRedirectURL, so redirect URLs go to the
		// delegate and skip this class's SessionID rewriting.
		return encodeRedirectURL(url);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#encodeRedirectURL(java.lang.String)
	 */
	public String encodeRedirectURL(String url) {
		return delegate.encodeRedirectURL(url);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#encodeUrl(java.lang.String)
	 */
	public String encodeUrl(String url) {
		// This deprecated spelling routes to encodeURL, so both names get the same SessionID
		// rewriting.
		return encodeURL(url);
	}

	public String encodeURL(String url) {
		if (request == null) {
			return url;
		}
        // The URL is rewritten only when the client sent its session id in the URL. Sessions taken
        // from anywhere else leave the URL as it is.
        if ( request.isRequestedSessionIdFromUrl() )
        {
        	String sessionId = request.getRequestedSessionId();
        	String conversationId = request.getConversationId();
        	// A conversation id is joined to the session id with an underscore, so session abc
        	// with conversation 2 gives SessionID=abc_2.
        	if (conversationId != null) {
        		sessionId += "_" + conversationId; // $NLS-WebSrvServletResponseAdapter.- 1$
        	}
            // fragment is the index of '#'. A value of -1 means there is no fragment, and 0 means
            // the URL is only a fragment, which is returned untouched.
            int fragment = url.indexOf('#');
            if (sessionId != null && fragment != 0)
            { 
                // The parameter goes before any fragment, using '?' or '&' depending on whether a
                // '?' already appears. For example, page.xsp#top gives page.xsp?SessionID=abc#top,
                // and page.xsp?a=1 gives page.xsp?a=1&SessionID=abc.
                if (url.indexOf('?') == -1)
                    return (fragment < 0) ?  url + '?' + "SessionID" + '=' + sessionId
                    	    : url.substring(0,fragment) + '?' + "SessionID" + '=' + sessionId + url.substring(fragment);
                else  
                    return (fragment < 0) ? url + '&' + "SessionID" + '=' + sessionId
                   		    : url.substring(0,fragment) + '&' + "SessionID" + '=' + sessionId + url.substring(fragment);
            } else
                return url;    
        }
        return url;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#flushBuffer()
	 */
	public void flushBuffer() throws IOException {
		delegate.flushBuffer();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#getBufferSize()
	 */
	public int getBufferSize() {
		return delegate.getBufferSize();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#getCharacterEncoding()
	 */
	public String getCharacterEncoding() {
		return delegate.getCharacterEncoding();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#getContentType()
	 */
	public String getContentType() {
		return delegate.getContentType();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#getLocale()
	 */
	public Locale getLocale() {
		return delegate.getLocale();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#getOutputStream()
	 */
	public ServletOutputStream getOutputStream() throws IOException {
		return delegate.getOutputStream();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#getWriter()
	 */
	public PrintWriter getWriter() throws IOException {
		return delegate.getWriter();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#isCommitted()
	 */
	public boolean isCommitted() {
		return delegate.isCommitted();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#reset()
	 */
	public void reset() {
		// Do nothing?
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#resetBuffer()
	 */
	public void resetBuffer() {
		delegate.resetBuffer();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#sendError(int, java.lang.String)
	 */
	public void sendError(int statusNumber, String message) throws IOException {
		delegate.sendError(statusNumber, message);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#sendError(int)
	 */
	public void sendError(int status) throws IOException {
		delegate.sendError(status);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#sendRedirect(java.lang.String)
	 */
	public void sendRedirect(String location) throws IOException {
		// The location passes through URLEncoding.encodeURIString with UTF-8 before the delegate
		// builds the redirect, so the delegate only ever sees the encoded form.
		location = URLEncoding.encodeURIString(location, "UTF-8", 0, false);
		delegate.sendRedirect(location);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#setBufferSize(int)
	 */
	public void setBufferSize(int size) {
		delegate.setBufferSize(size);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#setCharacterEncoding(java.lang.String)
	 */
	public void setCharacterEncoding(String charset) {
		// Remembered so that a later setContentType without its own charset gets this charset
		// appended.
		_characterEncoding = charset;
		_characterEncodingSet = true;
		delegate.setCharacterEncoding(charset);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#setContentLength(int)
	 */
	public void setContentLength(int length) {
		delegate.setContentLength(length);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#setContentType(java.lang.String)
	 */
	public void setContentType(String contentType) {
        if (contentType == null)
            return;
        
        // Check for charset
        int cs = contentType.indexOf("charset=", contentType.indexOf(';'));
        if (cs >= 0)
        {
            // Get character set from content type
        	int ct = contentType.indexOf(';', cs);
            // cs + 8 skips the eight characters of charset=, and the value ends at the next ';' or
            // the end of the string. For text/html; charset=UTF-8; x=1 this yields UTF-8.
            _characterEncoding = contentType.substring(cs + 8, (ct >= 0) ? ct : contentType.length());
            _characterEncodingSet = true;
        }
        // The remembered charset is appended only when this content type has none. A charset
        // inside the content type is both recorded and passed through as written.
        contentType = this.composeContentType(contentType);
        delegate.setContentType(contentType);
	}
	
	private String composeContentType(String contentType)
    {
        if (contentType == null)
            return null;
        // After setCharacterEncoding("UTF-8"), for example, setContentType("text/html") sends
        // text/html;charset=UTF-8 to the delegate.
        if (_characterEncoding != null && _characterEncodingSet && contentType.indexOf("charset=") < 0) //$NON-NLS-1$
            contentType += ";charset=" + _characterEncoding;
        return contentType;
    }

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#setDateHeader(java.lang.String, long)
	 */
	public void setDateHeader(String name, long date) {
		delegate.setDateHeader(name, date);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#setHeader(java.lang.String, java.lang.String)
	 */
	public void setHeader(String name, String value) {
		// A null value is dropped instead of being forwarded, so the delegate keeps whatever
		// header it already had under that name.
		if (value != null) {
			delegate.setHeader(name, value);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#setIntHeader(java.lang.String, int)
	 */
	public void setIntHeader(String name, int value) {
		delegate.setIntHeader(name, value);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletResponse#setLocale(java.util.Locale)
	 */
	public void setLocale(Locale locale) {
		delegate.setLocale(locale);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#setStatus(int, java.lang.String)
	 * @deprecated
	 */
	public void setStatus(int sc, String sm) {
		delegate.setStatus(sc, sm);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletResponse#setStatus(int)
	 */
	public void setStatus(int status) {
		delegate.setStatus(status);
	}

}
