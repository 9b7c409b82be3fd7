/*
 * Tests the request and response adapters without a server. Each adapter wraps a proxy from
 * Support.fake: the map supplies the values the adapter reads, and after a call it holds what the
 * adapter passed on to the wrapped object.
 */
package com.ibm.domino.xsp.bridge.websrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.domino.xsp.bridge.websrv.adapter.WebSrvServletRequestAdapter;
import com.ibm.domino.xsp.bridge.websrv.adapter.WebSrvServletResponseAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The rules of the adapters, with the default settings: the session id may come from the header.
 */
public class AdapterTest {

	@Test
	public void contentTypeCarriesOneCharset() {
		Map<String, Object> sent = new HashMap<String, Object>();
		// The request side is null because only the response is used. setContentType is void, so
		// the fake stores the value passed on, and a type that already names a charset goes
		// through unchanged.
		new WebSrvServletResponseAdapter(null, Support.fake(HttpServletResponse.class, sent)).setContentType("text/html;charset=UTF-8"); //$NON-NLS-1$
		assertEquals("text/html;charset=UTF-8", sent.get("setContentType")); //$NON-NLS-1$ //$NON-NLS-2$

		// This second adapter uses the same map: the charset set first is appended when the bare
		// type arrives, so the value passed on has exactly one charset.
		WebSrvServletResponseAdapter response = new WebSrvServletResponseAdapter(null, Support.fake(HttpServletResponse.class, sent));
		response.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
		response.setContentType("text/html"); //$NON-NLS-1$
		assertEquals("text/html;charset=UTF-8", sent.get("setContentType")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void urlSessionIdComesBeforeHeader() {
		Map<String, Object> answers = new HashMap<String, Object>();
		// The fake answers "abc" to getHeader for any header name, so a header session id is
		// always available, yet the id from the query string wins.
		answers.put("getHeader", "abc"); //$NON-NLS-1$ //$NON-NLS-2$
		answers.put("getQueryString", "SessionID=xyz"); //$NON-NLS-1$ //$NON-NLS-2$
		WebSrvServletRequestAdapter request = new WebSrvServletRequestAdapter(Support.fake(HttpServletRequest.class, answers));
		assertEquals("xyz", request.getSessionId()); //$NON-NLS-1$
		assertTrue(request.isRequestedSessionIdFromURL());
	}

	@Test
	public void headersOfTheNameAsked() {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getHeaderNames", Collections.enumeration(Arrays.asList("Accept", "Host"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// getHeaders returns this one enumeration whatever the name, so the test checks that the
		// values are passed through in order.
		answers.put("getHeaders", Collections.enumeration(Arrays.asList("text/html", "*/*"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebSrvServletRequestAdapter request = new WebSrvServletRequestAdapter(Support.fake(HttpServletRequest.class, answers));
		assertEquals(Arrays.asList("text/html", "*/*"), Collections.list(request.getHeaders("Accept"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void postedFormIsLeftToWhoReadTheStream() throws Exception {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getMethod", "POST"); //$NON-NLS-1$ //$NON-NLS-2$
		answers.put("getContentType", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
		answers.put("getContentLength", 3); //$NON-NLS-1$
		answers.put("getQueryString", "q=1"); //$NON-NLS-1$ //$NON-NLS-2$
		// The body stream is empty at once, although getContentLength reports 3 bytes.
		answers.put("getInputStream", new ServletInputStream() { //$NON-NLS-1$
			public int read() {
				return -1;
			}
			public boolean isFinished() {
				return true;
			}
			public boolean isReady() {
				return true;
			}
			public void setReadListener(ReadListener listener) {
			}
		});
		WebSrvServletRequestAdapter request = new WebSrvServletRequestAdapter(Support.fake(HttpServletRequest.class, answers));
		// The caller reads the stream before asking for parameters, and getParameter then returns
		// without error; q still comes from the query string.
		request.getInputStream().read();
		assertEquals("1", request.getParameter("q")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(request.getParameter("a")); //$NON-NLS-1$
	}
}
