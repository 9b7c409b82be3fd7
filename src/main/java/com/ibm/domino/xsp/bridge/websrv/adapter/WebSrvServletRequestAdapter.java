package com.ibm.domino.xsp.bridge.websrv.adapter;

import com.ibm.commons.Platform;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.domino.xsp.bridge.websrv.ResourceHandler;
import com.ibm.domino.xsp.bridge.websrv.WebSrvLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

/**
 * Adapts a servlet request to HttpServletRequestAdapter, mostly by delegation. The session ID, the
 * query string (with SessionID removed) and the parameters are handled here instead of by the
 * delegate.
 */
public class WebSrvServletRequestAdapter implements HttpServletRequestAdapter {
	
	private static final int QPARAM_HTABSIZE = 5;
	private static final String FORM_URL_ENCODED = "application/x-www-form-urlencoded";
	private HttpServletRequest delegate;
	private Principal userPrincipal;
	
	/**
	 * SessionID (no conversation)
	 */
	private String _sessionId;

	/**
	 * Conversation ID
	 */
	private String _conversationId;
	
	/**
	 * Whether sessionId is passed through URL
	 */
	private boolean _sessionIdFromURL;
	/**
	 * Whether sessionId is passed through Cookie
	 */
	private boolean _sessionIdFromCookie;
	
	/**
	 * Whether sessionId is passed through Header
	 */
	private boolean _sessionIdFromHeader;
	
	/**
	 * Query string
	 */
	private String _queryString;
	/**
	 * Request parameters
	 */
	private Hashtable<String,String[]> _params;

	/**
	 * Reader used
	 */
	private boolean _readerInUse;
	
	/**
	 * InputStream used
	 */
	private boolean _inputStreamInUse;
	
	/**
	 * Constances to allow the read of SessionID from Header
	 */
	private static final String X_SID_HEADER = "X_SID";
	
	/**
	 * Read once at class load, so changing the "disableHeaderSessionID" feature needs a restart to
	 * take effect here.
	 */
	private static boolean _enableHeaderSessionId  = !Platform.getInstance().isFeatureEnabled("disableHeaderSessionID"); // $NON-NLS-1$

	public WebSrvServletRequestAdapter(HttpServletRequest delegate){
		this.delegate = delegate;
		// Must run in the constructor, because it removes SessionID from the cached query string
		// before any caller or parameter parsing can see it.
		readSessionId();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getPathInfo()
	 */
	public String getPathInfo() {
		return delegate.getPathInfo();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getServletPath()
	 */
	public String getServletPath() {
		return delegate.getServletPath();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServletRequest#getContextPath()
	 */
	public String getContextPath() {
		return delegate.getContextPath();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRealPath()
	 */
	public String getRealPath(String path) {
		// Not necessary?
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getAuthType()
	 */
	public String getAuthType() {
		return delegate.getAuthType();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getCharacterEncoding()
	 */
	public String getCharacterEncoding() {
		return delegate.getCharacterEncoding();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getContentLength()
	 */
	public int getContentLength() {
		return delegate.getContentLength();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getContentType()
	 */
	public String getContentType() {
		return delegate.getContentType();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getCookies()
	 */
	public Cookie[] getCookies() {
		return delegate.getCookies();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getDateHeader(java.lang.String)
	 */
	public long getDateHeader(String name) {
		return delegate.getDateHeader(name);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getHeader(java.lang.String)
	 */
	public String getHeader(String name) {
		return delegate.getHeader(name);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getHeaderNames()
	 */
	public Enumeration getHeaderNames() {
		return delegate.getHeaderNames();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getHeaders(java.lang.String)
	 */
	public Enumeration getHeaders(String name) {
		return delegate.getHeaders(name);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getInputStream()
	 */
	public ServletInputStream getInputStream() throws IOException {
		ServletInputStream in = delegate.getInputStream();
		// Set only after the delegate returns. The flag makes loadParameters leave the POST body
		// alone, since the caller now owns the stream.
		_inputStreamInUse = true;
		return in;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getIntHeader(java.lang.String)
	 */
	public int getIntHeader(String name) {
		return delegate.getIntHeader(name);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getLocalAddr()
	 */
	public String getLocalAddr() {
		return delegate.getLocalAddr();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getLocale()
	 */
	public Locale getLocale() {
		return delegate.getLocale();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getLocales()
	 */
	public Enumeration getLocales() {
		return delegate.getLocales();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getLocalName()
	 */
	public String getLocalName() {
		return delegate.getLocalName();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getLocalPort()
	 */
	public int getLocalPort() {
		return delegate.getLocalPort();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getMethod()
	 */
	public String getMethod() {
		return delegate.getMethod();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getParameter(java.lang.String)
	 */
	public String getParameter(String name) {
		// Parameters are parsed on first access and cached, so later reads of the body do not
		// change them.
		if (_params == null) {
			loadParameters();
		}
		if (_params == null) {
			return null;
		}
		
		String[] values = _params.get(name);
		if (values == null) {
			return null; 
		}
		if (values.length == 1) {
			return values[0];
		}
		// Several values are joined with commas, e.g. "a=1&a=2" gives "1,2". A valueless entry is
		// appended as "null", e.g. "a=1&a" gives "1,null".
		StringBuilder p = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				p.append(",");
			}
			p.append(values[i]);
		}
		return p.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getParameterMap()
	 */
	public Map<String, String[]> getParameterMap() {
		if (_params == null) {
			loadParameters();	
		}
		// Returns the live table, so changes by the caller show up in later getParameter calls.
		return _params;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getParameterNames()
	 */
	public Enumeration<String> getParameterNames() {
		if (_params == null) {
			loadParameters();	
		}
		// loadParameters always assigns _params, so it is not null here.
		return _params.keys();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getParameterValues(java.lang.String)
	 */
	public String[] getParameterValues(String key) {
		if (_params == null) {
			loadParameters();	
		}
		return _params.get(key);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getPathTranslated()
	 */
	public String getPathTranslated() {
		// Runs under this class's protection domain, so under a security manager the caller's
		// permissions do not limit the path lookup.
		return AccessController.doPrivileged(new PrivilegedAction<String>(){
			public String run(){
				return delegate.getPathTranslated();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getProtocol()
	 */
	public String getProtocol() {
		return delegate.getProtocol();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getQueryString()
	 */
	public String getQueryString() {
		if (null == _queryString) {
			// After readSessionId this holds the query string without SessionID, so the delegate's
			// raw string is not used once it has been cached.
			_queryString = delegate.getQueryString();
		}
		return  _queryString;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getReader()
	 */
	public BufferedReader getReader() throws IOException {
		BufferedReader in = delegate.getReader();
		// Same rule as getInputStream: once the caller has the reader, the POST body is not parsed
		// for parameters.
		_readerInUse = true;
		return in;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRemoteAddr()
	 */
	public String getRemoteAddr() {
		return delegate.getRemoteAddr();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRemoteHost()
	 */
	public String getRemoteHost() {
		return delegate.getRemoteHost();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRemotePort()
	 */
	public int getRemotePort() {
		return delegate.getRemotePort();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRemoteUser()
	 */
	public String getRemoteUser() {
		return delegate.getRemoteUser();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRequestDispatcher(java.lang.String)
	 */
	public Object getRequestDispatcher(String path) {
		// Must return an object with forward and include methods
		return delegate.getRequestDispatcher(path);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRequestedSessionId()
	 */
	public String getRequestedSessionId() {
		// Only the part before the first underscore; the conversation part is in
		// getConversationId.
		return _sessionId;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRequestURI()
	 */
	public String getRequestURI() {
		return delegate.getRequestURI();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getRequestURL()
	 */
	public StringBuffer getRequestURL() {
		return delegate.getRequestURL();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getScheme()
	 */
	public String getScheme() {
		return delegate.getScheme();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getServerName()
	 */
	public String getServerName() {
		return delegate.getServerName();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getServerPort()
	 */
	public int getServerPort() {
		return delegate.getServerPort();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#getUserPrincipal()
	 */
	public Principal getUserPrincipal() {
		/*
		 * This returns a NotesAuthPrincipal class, the toString returns the name
		 * This allows the page to display with the user name
		 */
		createUserPrincipal();
		// May be null when the Notes session could not be created.
		return userPrincipal;
	}

	public void setUserPrincipal(Principal userPrincipal) {
		// A principal set here is kept, because createUserPrincipal only builds one when the field
		// is null.
		this.userPrincipal = userPrincipal;
	}
	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#isRequestedSessionIdFromCookie()
	 */
	public boolean isRequestedSessionIdFromCookie() {
		return _sessionIdFromCookie;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#isRequestedSessionIdFromUrl()
	 */
	public boolean isRequestedSessionIdFromUrl() {
		return _sessionIdFromURL;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#isRequestedSessionIdFromURL()
	 */
	public boolean isRequestedSessionIdFromURL() {
		return _sessionIdFromURL;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#isRequestedSessionIdValid()
	 */
	public boolean isRequestedSessionIdValid() {
		return delegate.isRequestedSessionIdValid();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#isSecure()
	 */
	public boolean isSecure() {
		return delegate.isSecure();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#isUserInRole(java.lang.String)
	 */
	public boolean isUserInRole(String role) {
		return delegate.isUserInRole(role);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.ServletRequest#setCharacterEncoding(java.lang.String)
	 */
	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
		delegate.setCharacterEncoding(encoding);
	}

	/**
	 * Create the user principal from Domino session
	 */
	protected void createUserPrincipal(){
		// Built at most once per adapter. On NotesException the field stays null, so the next call
		// tries again.
		if (userPrincipal == null) {
			// Paired with stermThread in the finally block, so the thread is terminated even when
			// session creation fails.
			NotesThread.sinitThread(); // $NON-NLS-1$
			try {
				Session ds = NotesFactory.createSession();
				Vector userGroupNameList = ds.getUserGroupNameList();
				// The user name goes first and the groups follow, e.g. two groups give an array of
				// three.
				String[] userGroupList = new String[userGroupNameList.size()+1];
				userGroupList[0] = ds.getUserName();
				
				for (int i = 0; i < userGroupNameList.size(); i++) {
					userGroupList[i+1] = userGroupNameList.get(i).toString();
				}
				
				userPrincipal = new NotesAuthPrincipal (userGroupList);
			} catch (NotesException e) {
				// do nothing
			} finally {
				NotesThread.stermThread();
			}
		}
	}
	
	/**
	 * Returns the session ID without the conversation ID
	 */
	public String getSessionId(){
		return _sessionId;
	}
	
	/**
	 * Read the SessionId from request
	 */
	private void readSessionId() {
		String idFromURL = null;
		String idFromCookie = null;
		
		// Read the session ID from the cookie
		Cookie[] cookies = this.getCookies();
		if (cookies != null) {
			for	(int i=0; i<cookies.length; i++) {
				// The first cookie named SessionID wins.
				if (cookies[i].getName().equals("SessionID")){ //$NON-NLS-1$
					idFromCookie = cookies[i].getValue();
					break;
				}
			}
		}	

		String queryString = getQueryString();
		if (queryString != null) {
			// Removes the SessionID pair from the query string. "a=1&SessionID=x&b=2" gives ID "x"
			// and "a=1&b=2". "a=1&SessionID=x" gives "a=1", because ix-1 also drops the '&'.
			// "SessionID=x" gives "".
			int ix = _queryString.indexOf("SessionID="); // $NON-NLS-1$
			if (ix >= 0) {
				int start = ix + "SessionID=".length(); // // $NON-NLS-1$
				int end = _queryString.indexOf('&', ix);
				if (end >= 0) {
					idFromURL = _queryString.substring(start, end);
					_queryString = _queryString.substring(0, ix) + _queryString.substring(end + 1);
				} else {	
					idFromURL = _queryString.substring(start);
					if (ix == 0) {
						_queryString = ""; // $NON-NLS-1$
					} else {
						_queryString = _queryString.substring(0, ix-1);
					}
				}
			}
		}	
		// Check if the ID is from URL
		_sessionIdFromURL = (idFromURL != null);
		
		// Check if the ID is from Cookie
		_sessionIdFromCookie = (idFromCookie != null);
		
		// Check if the ID is from Header
		_sessionIdFromHeader = _enableHeaderSessionId && !_sessionIdFromURL && !_sessionIdFromCookie;
		
		// A URL ID overrides the cookie. The X_SID header is read only when neither is present and
		// header IDs are enabled.
		if (null != idFromURL) {
			idFromCookie = idFromURL;
		}else{
			if (_sessionIdFromHeader){
				idFromCookie = getHeader(X_SID_HEADER);
			}
		}
		if (idFromCookie != null) {
			// Splits at the first underscore: "abc_2" gives session "abc" and conversation "2",
			// while "abc_" gives an empty conversation ID.
			int ix = idFromCookie.indexOf('_');
			if (ix >= 0) {
				_sessionId = idFromCookie.substring(0, ix);
				_conversationId = idFromCookie.substring(ix+1);			
			} else {
				_sessionId = idFromCookie;
				_conversationId = null;
			}
		}
	}
	
	/**
	 * Load parameters from query string and post data (if created with
	 * constructor and if readers and streams are not in use)
	 */
	private void loadParameters() {
		String queryString = getQueryString();
		String method = getMethod(); 
		_params = new Hashtable<String,String[]>(QPARAM_HTABSIZE);
		
		// Load parameters from query string
		try {
			parseQueryString(_params, queryString);
		} catch (IllegalArgumentException e) {
	        if (WebSrvLogger.SERVLET.isErrorEnabled()) {
				WebSrvLogger.SERVLET.error(e,
	                ResourceHandler.getString("WebSrvServletRequestAdapter.Exceptionloadingrequestparameters")); // $NLS-WebSrvServletRequestAdapter.Exceptionloadingrequestparameters-1$
	        }
		}
		
		//  Load parameters from POST data
		if (StringUtil.equalsIgnoreCase(method, "POST"))
		{
			// When the caller has already used the reader or stream, the body is not read here, so
			// that data is not consumed twice.
			if (_readerInUse || _inputStreamInUse) {
				return; // To preserve data return before parsing
			}
			// A missing Content-Type counts as form-url-encoded. Other types, multipart included,
			// are not parsed.
			String ct = getMimeTypeFromContentType(getContentType(), FORM_URL_ENCODED); // $NLS-WebSrvServletRequestAdapter.Formurlencoded-1$
			if (ct != null && ct.equalsIgnoreCase(FORM_URL_ENCODED))
			{
				try {
					// This also sets _inputStreamInUse, so a later loadParameters would skip the
					// body.
					ServletInputStream in = getInputStream();
					parsePostData(_params, getContentLength(), in);
				} catch (IOException e) {
					// If exception occurs posted data not available
				}	
			}
		}
	}
	
	/**
	 * Derive mime type out of content type
	 * @param contentType
	 * @param dflt
	 * @return
	 */
    private static String getMimeTypeFromContentType(String contentType, String dflt)
    {
        if (contentType == null)
            return dflt;
        
        // Strip comments and other items after the semi-colon from
        // the content type. Examples:
        //   javascript; charset="us-ascii"
        //   text/javascript ; charset=ISO-8859-1
        //   text/javascript <some comment>
        
        int ix = contentType.indexOf(";");
        if (ix == -1) {
        	return contentType.trim();
        }
        else {
        	// E.g. "application/x-www-form-urlencoded; charset=UTF-8" gives
        	// "application/x-www-form-urlencoded".
        	return contentType.substring(0, ix).trim();
        }  
     }
    
	/**
	 * Parse a query string into name value pairs that
	 * are placed in the hashed table provided. Create
	 * a string array for the parameters with multiple
	 * values.
	 * @param params
	 * @param q
	 */
	private void parseQueryString(Hashtable<String, String[]> params, String q) {
		parseQueryString(params, q, null);
	}
	
	private void parseQueryString(Hashtable<String, String[]> params, String q, String parsingEncoding)
	{
		// Parse query string to get name value pairs
		// The parsing depends on the encoding character set
		if (q == null || q.length() == 0)
			return;
		
		// StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs.
		StringTokenizer t = new StringTokenizer(q, "&"); // $NLS-WebSrvServletRequestAdapter.- 1$
		while (t.hasMoreTokens())
		{
			String data = t.nextToken();
			String key = null;
			String val = null;
			// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c".
			int ix = data.indexOf('=');
			if (ix == -1) {
				key = decodeUrlPart(data, parsingEncoding);
				val = null; // Some characters are translated to null key name=n1&n2
			} else {
				key = decodeUrlPart(data.substring(0, ix), parsingEncoding);
				val = decodeUrlPart(data.substring(ix+1,data.length()), parsingEncoding);
			} 
			String[] params2 = null;
			// Repeated keys keep their order of arrival: "a=1&a=2" gives {"1","2"}.
			String[] prev = params.get(key);
			if (prev != null) {
				params2 = new String[prev.length+1];
				for (int i = 0; i < prev.length; i++)
					params2[i] = prev[i];
				params2[prev.length] = val;
			} else {
				params2 = new String[1];
				params2[0] = val;	
			}	
			params.put(key, params2);
		}
	}
	
	/**
	 * A failure with one charset (unsupported name or bad % escape) falls through to the next. If
	 * all fail, the raw text is returned. URLDecoder also turns '+' into a space, and "8859_1" is
	 * Java's alias for ISO-8859-1.
	 */
	private String decodeUrlPart(String value, String charset){
		// Try the given charset first, then UTF-8, then ISO-8859-1
		String result = null;
		if (charset == null) {
			try {
				result = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e2) {
				try {
					result = URLDecoder.decode(value, "8859_1");
				} catch (Exception e3) {
					result = value;
				}
			}
		} else {
			try {
				result = URLDecoder.decode(value, charset);
			} catch (Exception e2) {
				try {
					result = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e4) {
					try {
						result = URLDecoder.decode(value, "8859_1");
					} catch (Exception e5) {
						result = value;
					}
				}					
			}
		}
		return result;
	}

	
	/**
	 * Parse posted data into parameter table
	 * @param params table for parameter storage
	 * @param length of data in bytes
	 * @param in 
	 */
	@SuppressWarnings("deprecation")
	private void parsePostData(Hashtable<String, String[]> params, int length, ServletInputStream in)
	{
		// Check that there is length to parse
	    if (length <= 0) {
	      // Content-Length is -1 when unknown, so a body of unknown length yields no parameters.
	      return;	
	    }
	    
	    if (in == null) {
	      // An IllegalArgumentException raised in this method is not caught in loadParameters, so
	      // it reaches the caller of getParameter.
	      throw new IllegalArgumentException();	
	    }

	    // Grab the form encoded post data.
	    // There is no support for multi-part form data
	    int chunkSize = Math.min(length, 8192);
	    ByteArrayOutputStream postedBytes = new ByteArrayOutputStream(chunkSize);
	    byte[] buffer = new byte[chunkSize];
	    try {
	        int offset = 0;
	        do {
	        	// Never reads past the declared length. A stream that ends early returns -1, which
	        	// raises the error below.
	        	int inputLen = in.read(buffer, 0, Math.min(buffer.length, length - offset));
		        if (inputLen <= 0) {
		          throw new IllegalArgumentException(ResourceHandler.getString("WebSrvServletRequestAdapter.Errorwhilereadingposteddata")); //$NLS-WebSrvServletRequestAdapter.Errorwhilereadingposteddata-1$
		        }
		        postedBytes.write(buffer, 0, inputLen);
		        offset += inputLen;
	        } while ((length - offset) > 0);
	    } catch(IOException e) {
	    	throw new IllegalArgumentException(e.getMessage());
	    }

	    // Read the body as ISO-8859-1; the request character encoding is
	    // used when decoding the parameter names and values.
	    try {
	        String encoding = getCharacterEncoding();
	    	// ISO-8859-1 maps each byte to one char, so % escapes survive intact. A null request
	    	// encoding means UTF-8 is tried first.
	    	String postedBody = postedBytes.toString("8859_1"); //$NON-NLS-1$
	    	
	        // Parse and store posted data
	        parseQueryString(params, postedBody, encoding);
	    } catch (UnsupportedEncodingException uee) {
	      throw new IllegalArgumentException(uee.getMessage());  
	    }
	  }

	public String getConversationId() {
		// Null when no session ID was found or it had no underscore.
		return _conversationId;
	}

}
