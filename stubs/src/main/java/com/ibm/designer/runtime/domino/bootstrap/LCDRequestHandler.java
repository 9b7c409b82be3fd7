/*
 * Stand-in for the XPages runtime. NotesInit opens xspnsf: URLs as the files under the
 * Notes data folder, and service renders the page at the request's path with the
 * values that the runtime reads through the bridge's adapters.
 */
package com.ibm.designer.runtime.domino.bootstrap;

import com.ibm.designer.runtime.domino.bootstrap.adapter.DominoAuthContext;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletRequestAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpServletResponseAdapter;
import com.ibm.designer.runtime.domino.bootstrap.adapter.HttpSessionAdapter;
import com.ibm.domino.xsp.bridge.websrv.protocol.Handler;
import com.ibm.domino.xsp.bridge.websrv.util.ServletUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Enumeration;

public class LCDRequestHandler {

	LCDRequestHandler() {
	}

	public void execService(String service, Object param) throws Exception {
		if ("NotesInit".equals(service)) {
			String program = BootstrapEnvironment.getInstance().getNotesProgramDir();
			if (program == null || !new File(program).isDirectory()) {
				throw new IOException("No Notes program folder: " + program);
			}
			Handler.xspnsfHandler = url -> new File(BootstrapEnvironment.getInstance().getNotesDataDir(), url.getPath()).toURI().toURL().openConnection();
		} else if ("NotesTerm".equals(service)) {
			Handler.xspnsfHandler = null;
		}
	}

	public void service(RequestContext context, HttpSessionAdapter session, HttpServletRequestAdapter request, HttpServletResponseAdapter response) throws Exception {
		response.setLocale(request.getLocale());
		String page;
		try (InputStream in = new URL("xspnsf:" + context.getPathInfo()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (FileNotFoundException e) {
			throw new PageNotFoundException(context.getContextPath() + context.getPathInfo());
		}
		StringBuilder values = new StringBuilder();
		for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			values.append(name).append('=').append(request.getParameter(name)).append('\n');
		}
		Principal user = request.getUserPrincipal();
		values.append("User: ").append(user).append('\n');
		if (user instanceof DominoAuthContext) {
			values.append("Groups: ").append(String.join(",", ((DominoAuthContext) user).getUserGroupList())).append('\n');
		}
		values.append("Session: ").append(session.getId()).append('\n');
		String visitsKey = "visits:" + context.getPathInfo();
		Integer visits = (Integer) session.getAttribute(visitsKey);
		visits = visits == null ? 1 : visits + 1;
		session.setAttribute(visitsKey, visits);
		values.append("Visits: ").append(visits).append('\n');

		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println(page);
		out.println("<pre>" + ServletUtil.escapeHtml(values.toString()) + "</pre>");
		out.println("<a href=\"" + ServletUtil.escapeHtml(response.encodeURL(request.getRequestURI())) + "\">Again</a>");
	}
}
