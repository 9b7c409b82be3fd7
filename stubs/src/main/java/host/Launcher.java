/*
 * Stand-in for the Notes client that loads the plug-in: it starts an Equinox OSGi
 * framework and the plug-in's Activator in it, then serves DispatcherServlet at /xsp/*
 * and TestDominoServlet at /test with Jetty, on the port of the system property port
 * (8080 when unset, 0 for a free port).
 */
package host;

import com.ibm.domino.xsp.bridge.websrv.Activator;
import com.ibm.domino.xsp.bridge.websrv.servlets.DispatcherServlet;
import com.ibm.domino.xsp.bridge.websrv.servlets.TestDominoServlet;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import javax.servlet.ServletException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Launcher {

	private final Framework framework;
	private final Server server;

	public Launcher(int port) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		new Activator().start(framework.getBundleContext());

		server = new Server(port);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ServletHolder dispatcher = context.addServlet(DispatcherServlet.class, "/xsp/*");
		context.addServlet(TestDominoServlet.class, "/test");
		server.setHandler(context);
		server.start();
		try {
			// The host starts the dispatcher with the plug-in; when it fails, /xsp stays unavailable
			dispatcher.getServlet();
		} catch (ServletException e) {
			e.printStackTrace();
		}
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception {
		server.stop();
		framework.stop();
		framework.waitForStop(10000);
	}

	public static void main(String[] args) throws Exception {
		Launcher launcher = new Launcher(Integer.getInteger("port", 8080));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				launcher.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
		System.out.println("Listening on port " + launcher.getPort());
		launcher.server.join();
	}
}
