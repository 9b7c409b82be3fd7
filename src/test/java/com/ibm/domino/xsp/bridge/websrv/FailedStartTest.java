/*
 * Starts the launcher with a Notes program folder that the stub runtime rejects, so NotesInit
 * throws. The test then checks that only the XPages side stops working.
 */
package com.ibm.domino.xsp.bridge.websrv;

import static com.ibm.domino.xsp.bridge.websrv.Support.http;
import static com.ibm.domino.xsp.bridge.websrv.Support.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.domino.xsp.bridge.websrv.servlets.DispatcherServlet;

import host.Launcher;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;

import org.junit.Test;

/**
 * A start of the runtime that fails, for want of the Notes program folder.
 */
public class FailedStartTest {

	@Test
	public void xspIsUnavailableWhileTestServletWorks() throws Exception {
		Launcher launcher = Support.start("stubs/missing"); //$NON-NLS-1$
		try {
			// XPages requests get an error status, while the diagnostic servlet at /test still
			// answers 200.
			assertTrue(status(http(launcher, "GET /xsp/hello.nsf/home.xsp HTTP/1.0", "")) >= 400); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(200, status(http(launcher, "GET /test HTTP/1.0", ""))); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				new URL("xspnsf:/hello.nsf/home.xsp").openStream(); //$NON-NLS-1$
				fail();
			} catch (IOException e) {
				assertEquals("XSPNSF protocol hasn't been initialized", e.getMessage()); //$NON-NLS-1$
			}
			try {
				// A new dispatcher servlet also fails in init, and reports the failed runtime
				// start with this message.
				new DispatcherServlet().init(null);
				fail();
			} catch (ServletException e) {
				assertEquals("Cannot initialize Notes NAPI library", e.getMessage()); //$NON-NLS-1$
			}
		} finally {
			launcher.stop();
		}
	}
}
