/*
 * Starts the launcher once for the whole class against the stub runtime and stubs/data, then sends
 * raw HTTP/1.0 requests through Support.http and checks the text of each response. The stub
 * runtime echoes the parameters, user, groups, session id and a visit count, so each assertion
 * shows what the adapters handed to it. The error-page tests switch xsp.error.page.default between
 * requests, which works because the stub environment reads it from the system properties on each
 * call.
 */
package com.ibm.domino.xsp.bridge.websrv;

import static com.ibm.domino.xsp.bridge.websrv.Support.http;
import static com.ibm.domino.xsp.bridge.websrv.Support.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Launcher;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the plug-in, started in its host by the launcher.
 */
public class LauncherTest {

	private static Launcher launcher;
	private static File supportDir;

	@BeforeClass
	public static void start() throws Exception {
		// The dispatch test expects this user name, and a groups list that starts with that name
		// followed by these two groups.
		System.setProperty("notes.user", "Jane Doe/Acme"); //$NON-NLS-1$ //$NON-NLS-2$
		System.setProperty("notes.groups", "Staff,Admins"); //$NON-NLS-1$ //$NON-NLS-2$
		// A fresh user data folder holds an old xpages.log, so the missing-page test can check
		// that this log was archived and a new one started.
		File userData = Files.createTempDirectory("userdata").toFile(); //$NON-NLS-1$
		supportDir = new File(userData, "IBM_TECHNICAL_SUPPORT"); //$NON-NLS-1$
		supportDir.mkdir();
		Files.write(new File(supportDir, "xpages.log").toPath(), "old log".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
		System.setProperty("notes.userdata", userData.getPath()); //$NON-NLS-1$
		launcher = Support.start("stubs"); //$NON-NLS-1$
	}

	@AfterClass
	public static void stop() throws Exception {
		launcher.stop();
	}

	@Test
	public void xspnsfUrlOpensPageOfNotesData() throws Exception {
		// The handler installed by the stub's NotesInit serves this URL: the path is read as a
		// file under notes.data, here stubs/data/hello.nsf/home.xsp.
		try (InputStream in = new URL("xspnsf:/hello.nsf/home.xsp").openStream()) { //$NON-NLS-1$
			assertEquals("<h1>Hello from hello.nsf</h1>\n", new String(in.readAllBytes(), StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
	}

	@Test
	public void dispatchesToRuntimeWithParametersUserAndSession() throws Exception {
		// X_SID abc_c1 gives session abc, which is the text before the underscore.
		String first = http(launcher, "GET /xsp/hello.nsf/home.xsp?a=1&a=2&b=x HTTP/1.0\r\nX_SID: abc_c1", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(200, status(first));
		// The stub sets text/html;charset=UTF-8, yet the header arrives with the charset name in
		// lower case.
		assertTrue(first, first.contains("Content-Type: text/html;charset=utf-8\r\n")); //$NON-NLS-1$
		assertTrue(first.contains("Hello from hello.nsf")); //$NON-NLS-1$
		// The two values of a come back from getParameter joined by a comma.
		assertTrue(first.contains("a=1,2\n")); //$NON-NLS-1$
		assertTrue(first.contains("b=x\n")); //$NON-NLS-1$
		assertTrue(first.contains("User: Jane Doe/Acme\nGroups: Jane Doe/Acme,Staff,Admins\n")); //$NON-NLS-1$
		assertTrue(first.contains("Session: abc\nVisits: 1\n")); //$NON-NLS-1$

		// Sending back the JSESSIONID cookie reaches the same session, whose visit count for this
		// page goes from 1 to 2.
		Matcher cookie = Pattern.compile("Set-Cookie: (JSESSIONID=[^;]+)").matcher(first); //$NON-NLS-1$
		assertTrue(cookie.find());
		String second = http(launcher, "GET /xsp/hello.nsf/home.xsp HTTP/1.0\r\nCookie: " + cookie.group(1), ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(second.contains("Visits: 2\n")); //$NON-NLS-1$

		// When both an X_SID header and a SessionID cookie are sent, the cookie's id, xyz, is
		// used.
		String fromCookie = http(launcher, "GET /xsp/hello.nsf/home.xsp HTTP/1.0\r\nX_SID: abc_c1\r\nCookie: SessionID=xyz_c2", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(fromCookie.contains("Session: xyz\n")); //$NON-NLS-1$
	}

	@Test
	public void parsesPostedForm() throws Exception {
		// The é characters are percent-encoded in UTF-8, and the body is ASCII, so its length in
		// chars equals the byte count used for Content-Length.
		String body = "name=%C3%A9t%C3%A9&x=1"; //$NON-NLS-1$
		String response = http(launcher, "POST /xsp/hello.nsf/home.xsp?q=2 HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length(), body); //$NON-NLS-1$
		assertEquals(200, status(response));
		// With no charset in the content type the body is decoded as UTF-8, and q from the query
		// string is added to the posted fields.
		assertTrue(response.contains("name=été\n")); //$NON-NLS-1$
		assertTrue(response.contains("q=2\n")); //$NON-NLS-1$

		// Here the charset named in the content type decodes %E9 as é; Content-Length 5 is the
		// length of n=%E9.
		response = http(launcher, "POST /xsp/hello.nsf/home.xsp HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded; charset=ISO-8859-1\r\nContent-Length: 5", "n=%E9"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(response.contains("n=é\n")); //$NON-NLS-1$
	}

	@Test
	public void missingPageAnswersPageNotFoundAndIsLogged() throws Exception {
		// The property is set here as well, because the short-post test leaves it false and JUnit
		// does not fix the order of tests.
		System.setProperty("xsp.error.page.default", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		// Accept-Language ar gives a right-to-left page, and the Host header becomes part of the
		// URL in the message.
		String response = http(launcher, "GET /xsp/hello.nsf/missing.xsp HTTP/1.0\r\nHost: localhost\r\nAccept-Language: ar", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(404, status(response));
		assertTrue(response.contains("<html lang=\"ar\" dir=\"rtl\">")); //$NON-NLS-1$
		assertTrue(response.contains("The page http://localhost/xsp/hello.nsf/missing.xsp was not found.")); //$NON-NLS-1$

		// The exception is written to the current log, and the old content has moved to exactly
		// one archived file named xpages_ followed by .log.
		String log = new String(Files.readAllBytes(new File(supportDir, "xpages.log").toPath())); //$NON-NLS-1$
		assertTrue(log.contains("PageNotFoundException: /xsp/hello.nsf/missing.xsp")); //$NON-NLS-1$
		File[] archived = supportDir.listFiles((dir, name) -> name.matches("xpages_.+\\.log")); //$NON-NLS-1$
		assertEquals(1, archived.length);
		assertEquals("old log", new String(Files.readAllBytes(archived[0].toPath()))); //$NON-NLS-1$
	}

	@Test
	public void shortPostAnswersFullOrBasicErrorPage() throws Exception {
		// Content-Length reports 20 bytes but only a=1 is sent and the socket is closed for
		// output, so reading the form hits end of stream and fails with Early EOF.
		String head = "POST /xsp/hello.nsf/home.xsp HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: 20"; //$NON-NLS-1$
		System.setProperty("xsp.error.page.default", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		String full = http(launcher, head, "a=1"); //$NON-NLS-1$
		assertEquals(500, status(full));
		// The request has no Accept-Language, and the page comes out in English.
		assertTrue(full.contains("<html lang=\"en\">")); //$NON-NLS-1$
		assertTrue(full.contains("java.lang.IllegalArgumentException: Early EOF")); //$NON-NLS-1$
		assertTrue(full.contains("Stack trace")); //$NON-NLS-1$

		// With false the basic page is shown: only the status title and the exception message,
		// with no stack trace.
		System.setProperty("xsp.error.page.default", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		String basic = http(launcher, head, "a=1"); //$NON-NLS-1$
		assertEquals(500, status(basic));
		assertTrue(basic.contains("<h1>Error 500</h1>\n<p>Early EOF</p>")); //$NON-NLS-1$
		assertFalse(basic.contains("Stack trace")); //$NON-NLS-1$
	}

	@Test
	public void diagnosticPageDumpsRequestAndFolders() throws Exception {
		// The X-Probe header holds markup, to check that the dump escapes header values while the
		// page's own heading stays real HTML.
		String response = http(launcher, "GET /test?x=1 HTTP/1.0\r\nX-Probe: <b>", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(200, status(response));
		assertTrue(response.contains("<b>Domino XPages</b> basic servlet")); //$NON-NLS-1$
		assertTrue(response.contains("Method: GET\n")); //$NON-NLS-1$
		assertTrue(response.contains("RequestURI: /test\n")); //$NON-NLS-1$
		assertTrue(response.contains("Header X-Probe: &lt;b&gt;\n")); //$NON-NLS-1$
		assertTrue(response.contains("Parameter x: 1\n")); //$NON-NLS-1$
		// The folders come from the system properties set by Support.start.
		assertTrue(response.contains("NotesProgram: stubs\nNotesData: stubs/data\n")); //$NON-NLS-1$
	}
}
