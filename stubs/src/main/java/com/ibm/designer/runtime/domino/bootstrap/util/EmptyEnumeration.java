/*
 * Stand-in for the XPages bootstrap's EmptyEnumeration: an Enumeration of nothing.
 */
package com.ibm.designer.runtime.domino.bootstrap.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EmptyEnumeration implements Enumeration<Object> {

	public boolean hasMoreElements() {
		return false;
	}

	public Object nextElement() {
		throw new NoSuchElementException();
	}
}
