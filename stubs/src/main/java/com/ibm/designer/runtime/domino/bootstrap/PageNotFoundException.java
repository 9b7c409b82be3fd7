/*
 * Stand-in for the XPages runtime's exception for a page that is not there.
 */
package com.ibm.designer.runtime.domino.bootstrap;

public class PageNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public PageNotFoundException(String page) {
		super(page);
	}
}
