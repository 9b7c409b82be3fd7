/*
 * Stand-in for the XPages bootstrap's authentication context of a Domino user.
 */
package com.ibm.designer.runtime.domino.bootstrap.adapter;

public interface DominoAuthContext {

	/** The user name, then the user's groups */
	String[] getUserGroupList();
}
