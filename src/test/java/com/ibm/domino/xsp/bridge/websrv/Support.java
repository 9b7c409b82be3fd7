package com.ibm.domino.xsp.bridge.websrv;

import host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * What the tests share: the launcher with the sample settings of stubs/,
 * raw HTTP requests, and fake servlet objects.
 */
class Support {

	/**
	 * Start the launcher on a free port with the sample Notes data folder
	 * @param notesProgram the Notes program folder
	 */
	static Launcher start(String notesProgram) throws Exception {
		System.setProperty("notes.program", notesProgram); //$NON-NLS-1$
		System.setProperty("notes.data", "stubs/data"); //$NON-NLS-1$ //$NON-NLS-2$
		// Port 0 lets the system pick a free port, which getPort reads back.
		return new Launcher(0);
	}

	/**
	 * Send a request, close the sending side and read the whole response
	 * @param head the request line and headers, without the blank line
	 * @param body the body
	 */
	static String http(Launcher launcher, String head, String body) throws Exception {
		try (Socket s = new Socket("localhost", launcher.getPort())) { //$NON-NLS-1$
			OutputStream out = s.getOutputStream();
			out.write((head + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			// Closing the sending side gives the server end of input, so a body shorter than
			// Content-Length fails at once.
			s.shutdownOutput();
			InputStream in = s.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			in.transferTo(response);
			return response.toString("UTF-8"); //$NON-NLS-1$
		}
	}

	static int status(String response) {
		// The second word of the status line: "HTTP/1.1 200 OK" gives 200.
		return Integer.parseInt(response.split(" ")[1]); //$NON-NLS-1$
	}

	/**
	 * A fake whose methods answer from the map by their name; the last argument of a void method is put there
	 */
	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, Map<String, Object> answers) {
		// Overloads share one entry, and a missing entry gives null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getReturnType() == void.class && args != null) {
				answers.put(method.getName(), args[args.length - 1]);
			}
			return answers.get(method.getName());
		});
	}
}
