/*
 * Stand-in for the XPages bootstrap's session adapter: the members that the runtime stand-in calls.
 */
package com.ibm.designer.runtime.domino.bootstrap.adapter;

public interface HttpSessionAdapter {

	String getId();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);
}
