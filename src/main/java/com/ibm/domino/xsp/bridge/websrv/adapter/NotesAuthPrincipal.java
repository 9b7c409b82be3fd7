package com.ibm.domino.xsp.bridge.websrv.adapter;

import com.ibm.designer.runtime.domino.bootstrap.adapter.DominoAuthContext;

import java.security.Principal;

/**
 * Adapter for making a Principal from a Domino user or
 * Group
 * 
 *
 */
public class NotesAuthPrincipal
implements DominoAuthContext, Principal{
	
    private static final String ANONYMOUS = "Anonymous"; // $NLS-NotesAuthPrincioal.Anonymous-1$
	
	/**
	 * Domino user name
	 */
    private String userName;
	
    /**
     * List of user groups
     */
    private String[] userGroupList;
	
	/**
	 * Constructor
	 * @param userName
	 */
	public NotesAuthPrincipal(String userName){
		this.userName = userName;
		userGroupList = new String[1];
		userGroupList[0] = userName;
	}
	
	/**
	 * Constructor
	 * @param userGroupList
	 */
	public NotesAuthPrincipal (String[] userGroupList){
		this.userName = userGroupList[0];
		this.userGroupList = userGroupList;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.designer.runtime.domino.bootstrap.adapter.DominoAuthContext#getUserGroupList()
	 */
	public String[] getUserGroupList(){
		return userGroupList;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.security.Principal#getName()
	 */
	public String getName() {
		return userName;
	}
	
	public String toString(){
		return getName();
	}
	
	
	public boolean isAnonymous(){
		return ANONYMOUS.equals(userName);
	}
}
