/*
 * Checks, both end to end and on fake requests, where the session id comes from once header ids
 * are turned off: the URL and cookies count, the X_SID header does not. It also checks that the id
 * is removed from the query string the runtime sees and added back by encodeURL.
 */
package com.ibm.domino.xsp.bridge.websrv;

import static com.ibm.domino.xsp.bridge.websrv.Support.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.domino.xsp.bridge.websrv.adapter.WebSrvServletRequestAdapter;
import com.ibm.domino.xsp.bridge.websrv.adapter.WebSrvServletResponseAdapter;

import host.Launcher;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session id from the URL or a cookie, with the setting disableHeaderSessionID,
 * which the request adapter reads once: this class runs in a JVM of its own.
 */
public class SessionIdFromUrlTest {

	private static Launcher launcher;

	@BeforeClass
	public static void start() throws Exception {
		// The property is set before the launcher starts, so the adapter's single read sees it.
		System.setProperty("disableHeaderSessionID", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		launcher = Support.start("stubs"); //$NON-NLS-1$
	}

	@AfterClass
	public static void stop() throws Exception {
		launcher.stop();
	}

	@Test
	public void sessionIdFromUrlOrCookie() throws Exception {
		// The URL id abc_c1 gives session abc and beats the other header. SessionID is hidden from
		// the parameters while a stays.
		String fromUrl = http(launcher, "GET /xsp/hello.nsf/home.xsp?SessionID=abc_c1&a=1 HTTP/1.0\r\nX_SID: other", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(fromUrl.contains("Session: abc\n")); //$NON-NLS-1$
		assertTrue(fromUrl.contains("a=1\n")); //$NON-NLS-1$
		assertFalse(fromUrl.contains("SessionID=abc_c1\n")); //$NON-NLS-1$
		// The stub links to its own URI through encodeURL, which puts the id back because it came
		// from the URL.
		assertTrue(fromUrl.contains("<a href=\"/xsp/hello.nsf/home.xsp?SessionID=abc_c1\">")); //$NON-NLS-1$

		String fromCookie = http(launcher, "GET /xsp/hello.nsf/home.xsp HTTP/1.0\r\nCookie: SessionID=xyz_c2", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(fromCookie.contains("Session: xyz\n")); //$NON-NLS-1$
		// An id that came from a cookie is not written into links.
		assertTrue(fromCookie.contains("<a href=\"/xsp/hello.nsf/home.xsp\">")); //$NON-NLS-1$

		String fromHeader = http(launcher, "GET /xsp/hello.nsf/home.xsp HTTP/1.0\r\nX_SID: abc_c1", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The header alone is ignored, so the stub sees no session id.
		assertTrue(fromHeader.contains("Session: null\n")); //$NON-NLS-1$
	}

	@Test
	public void sessionIdIsTakenOutOfQueryString() {
		// SessionID is dropped together with one of its & separators wherever it sits; when it is
		// the only parameter, an empty query string is left.
		assertEquals("a=1&b=2", adapter("a=1&SessionID=abc&b=2").getQueryString()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("a=1", adapter("a=1&SessionID=abc").getQueryString()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("", adapter("SessionID=abc").getQueryString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void encodeUrlAddsSessionIdBeforeFragment() {
		// The wrapped response is null; encodeURL handles these cases without it.
		WebSrvServletResponseAdapter response = new WebSrvServletResponseAdapter(adapter("SessionID=abc_c1"), null); //$NON-NLS-1$
		// The id goes before the fragment, after & when a query exists and after ? otherwise; a
		// URL that is only a fragment is left as it is.
		assertEquals("/p?x=1&SessionID=abc_c1#top", response.encodeURL("/p?x=1#top")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("/p?SessionID=abc_c1#top", response.encodeURL("/p#top")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("#top", response.encodeURL("#top")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static WebSrvServletRequestAdapter adapter(String query) {
		// Only getQueryString has an answer; the fake's other getters return null.
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getQueryString", query); //$NON-NLS-1$
		return new WebSrvServletRequestAdapter(Support.fake(HttpServletRequest.class, answers));
	}
}
