package com.ibm.domino.xsp.bridge.websrv.util;

import java.util.Enumeration;

/**
 * An Enumeration over another one, handing each of its items through {@link #wrap(Object)}.
 */
public class EnumerationWrapper implements Enumeration<Object> {

	private final Enumeration<?> delegate;

	/**
	 * @param delegate the Enumeration whose items are wrapped
	 */
	public EnumerationWrapper(Enumeration<?> delegate) {
		this.delegate = delegate;
	}

	public boolean hasMoreElements() {
		return delegate.hasMoreElements();
	}

	public Object nextElement() {
		return wrap(delegate.nextElement());
	}

	/**
	 * Map an item of the wrapped Enumeration
	 * @param item the item
	 * @return the item returned in its place, the item itself by default
	 */
	protected Object wrap(Object item) {
		return item;
	}
}
