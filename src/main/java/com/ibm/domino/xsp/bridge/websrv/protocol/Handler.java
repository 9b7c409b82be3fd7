/*
 * Acts as an OSGi URL stream handler whose connections are opened by a pluggable static callback,
 * so xspnsfHandler must be assigned before any URL of this protocol is opened. hashCode combines
 * the URL parts so that URLs differing only in the letter case of the host hash alike.
 */
package com.ibm.domino.xsp.bridge.websrv.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

public class Handler extends AbstractURLStreamHandlerService {
	
	public static interface XSPNSFHandler {
		URLConnection openConnection(URL url) throws IOException;
	}
	
	/**
	 * Shared by all Handler instances; while it is null, openConnection fails with an IOException.
	 */
	public static XSPNSFHandler xspnsfHandler;

	@Override
	public URLConnection openConnection(URL url) throws IOException {
		if(xspnsfHandler==null) {
			throw new IOException("XSPNSF protocol hasn't been initialized");
		}
		return xspnsfHandler.openConnection(url);
	}
	
	public int hashCode(final URL url) {
        int h = 0;

        String protocol = url.getProtocol();
        if (protocol != null)
            h += protocol.hashCode();
        
        String host = url.getHost();
        if (host != null)
            h += host.toLowerCase().hashCode();

        String file = url.getFile();
        if (file != null)
            h += file.hashCode();

        // With no explicit port, getPort returns -1 and the default port 0 is added, so "host" and
        // "host:0" get the same hash.
        if (url.getPort() == -1) {
            h += getDefaultPort();
        } else {
            h += url.getPort();
        }

        String ref = url.getRef();
        if (ref != null)
            h += ref.hashCode();

        return h;
    }
	
	public int getDefaultPort() {
		return 0;
	}
}
