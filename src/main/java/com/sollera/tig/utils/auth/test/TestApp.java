/*
 * Builds credentials by hand and runs them through the manager's "ldap" authenticator, either as a
 * yes/no check or as a lookup that returns user details. It is a manual driver, not an automated
 * test. The entry point sets the logging configuration and then runs only the user-details
 * variant.
 */
package com.sollera.tig.utils.auth.test;

import com.sollera.tig.utils.auth.AuthManager;
import com.sollera.tig.utils.auth.core.IAuthenticator;
import com.sollera.tig.utils.auth.core.Log;
import com.sollera.tig.utils.auth.ldap.LDAPUserDetails;
import com.sollera.tig.utils.auth.user.ICredentials;
import com.sollera.tig.utils.auth.user.UserCredentials;

public class TestApp {
	
	public static void main(String[] args) {
		// Set first, so the property is in place before any of the calls below start logging.
		System.setProperty("log4j.configuration", "conf/log4j.properties");
		asApplication2();
	}

	@SuppressWarnings("unused")
	public static void asApplication1() {
		AuthManager authMgr = AuthManager.getInstance();
		IAuthenticator ldapAuthenticator = authMgr.getAuthenticator("ldap");

		ICredentials loginCredentials = new UserCredentials();
		loginCredentials.setDomain("ind");
		loginCredentials.setUserId("jdoe00001"); 
		loginCredentials.setEncPassword("passwd;");
	
		// Only the boolean result is used here; the reasons for a failure are left to the logs.
		boolean authenticated = authMgr.authenticate(ldapAuthenticator, loginCredentials);
		if(authenticated) {
			Log.info("Authenticated successfully!");
		} else {
			Log.error("Authentication not successful due to some cause - please check the logs and messages for details.");
		}
	}

	@SuppressWarnings("unused")
	public static void asApplication2() {
		AuthManager authMgr = AuthManager.getInstance();
		IAuthenticator ldapAuthenticator = authMgr.getAuthenticator("ldap");
	
		ICredentials loginCredentials = new UserCredentials();
		loginCredentials.setDomain("ind");
		loginCredentials.setUserId("jdoe00001"); 
		loginCredentials.setEncPassword("passwd;");
	
		// Success is judged by whether user details were attached to the returned credentials, not
		// by the input object.
		ICredentials authenticatedUserDetails = authMgr.getAuthenticatedUserDetails(ldapAuthenticator, loginCredentials);
		if(authenticatedUserDetails.getUserDetails() != null) {
			Log.info("Authenticated user details retrieved successfully!");
			// The cast expects the "ldap" authenticator to attach LDAPUserDetails; any other
			// UserDetails type would throw ClassCastException here.
			LDAPUserDetails lud = (LDAPUserDetails) authenticatedUserDetails.getUserDetails();
			lud.showValues();
		} else {
			Log.error("Authenticated user details retrival not successful due to some cause - please check the logs and messages for details.");
		}
	}

}
