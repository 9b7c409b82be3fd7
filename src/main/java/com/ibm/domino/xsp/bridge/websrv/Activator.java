/*
 * Plugin activator that keeps a static reference to the instance the runtime constructs. When the
 * bundle starts, it registers a Handler as an OSGi URL stream handler service for the xspnsf
 * protocol.
 */
package com.ibm.domino.xsp.bridge.websrv;

import com.ibm.domino.xsp.bridge.websrv.protocol.Handler;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.URLStreamHandlerService;

public class Activator extends Plugin {
	
	private static Activator plugin;
	public static final Object URL_HANDLER_PROTOCOL = new String[]{"xspnsf"}; // $NON-NLS-1$

	/**
	 * Plugin constructor
	 */
	public Activator() {
		plugin = this;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception{
		super.start(context);
		// Registration of URL Handler for accessing resources
		Dictionary props = new Hashtable();
		// OSGi reads url.handler.protocol as the list of URL schemes this handler serves, given
		// here as a String array holding only xspnsf.
		props.put("url.handler.protocol",URL_HANDLER_PROTOCOL); // //$NON-NLS-1$
		context.registerService(URLStreamHandlerService.class.getName(), new Handler(),props);
	}

	/**
	 * Retrieve instance of the plugin
	 */
	public static Activator getInstance(){
		return plugin;
	}
}
