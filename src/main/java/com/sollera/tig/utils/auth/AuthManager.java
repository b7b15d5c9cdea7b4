/*
 * Gives callers one shared entry point that gets authenticators from the factory and runs
 * credential checks against them. getAuthenticator hands off to AuthenticatorFactory, which builds
 * the instance and configures it from a properties file. That instance is then passed back into
 * authenticate or getAuthenticatedUserDetails, which catch any exception from it and turn it into
 * a log line plus a false or empty result.
 */
package com.sollera.tig.utils.auth;

import com.sollera.tig.utils.auth.core.AuthUtilsException;
import com.sollera.tig.utils.auth.core.IAuthenticator;
import com.sollera.tig.utils.auth.core.Log;
import com.sollera.tig.utils.auth.user.ICredentials;
import com.sollera.tig.utils.auth.user.UserCredentials;
import com.sollera.tig.utils.auth.user.UserDetails;

public class AuthManager implements IAuthManager {

	private static AuthManager _instance = null;
	
	private AuthManager() {
	}

	
	/**
	 * Creates the single instance lazily on the first call; later calls return that same object.
	 */
	public static AuthManager getInstance() {
		if (_instance == null) {
			_instance = new AuthManager();
		}
		return _instance;
	}
	
	
	public IAuthenticator getAuthenticator(String authenticatorName) {
		IAuthenticator ia = null;
		AuthenticatorFactory authFactory = AuthenticatorFactory.getInstance();
		ia = authFactory.createAuthenticator(authenticatorName);
		return ia;
	}


	/**
	 * Reads settings from the given file path instead of the resource derived from the name.
	 * Factory errors such as E101, E200 or E205 propagate to the caller as AuthUtilsException.
	 */
	public IAuthenticator getAuthenticator(String authenticatorName, String authConfigFile) {
		IAuthenticator ia = null;
		AuthenticatorFactory authFactory = AuthenticatorFactory.getInstance();
		ia = authFactory.createAuthenticator(authenticatorName, authConfigFile);
		return ia;
	}

	/**
	 * Returns false instead of throwing whenever validation fails or errors, so a rejected login
	 * and a broken authenticator look the same except in the log.
	 */
	public boolean authenticate(IAuthenticator anAuthenticator, ICredentials inputCredentials) {
		boolean isAuthenticatedUser = false;
		try {
			isAuthenticatedUser = anAuthenticator.validateCredentials(inputCredentials);
		}
		catch (AuthUtilsException aue) {
			Log.info(aue.getErrorCode() + "User not authenticated.");
			isAuthenticatedUser = false;
		}
		catch (Exception e) {
			Log.info("User not authenticated due to exception: " + e.getMessage());
			isAuthenticatedUser = false;
		}
		return isAuthenticatedUser;
	}

	
	public ICredentials getAuthenticatedUserDetails(IAuthenticator anAuthenticator, ICredentials inCredentials) {
		ICredentials authCredentials = null;
		UserDetails userDetails = null;
		try {
			authCredentials = new UserCredentials();
			userDetails = anAuthenticator.getAuthenticatedUserDetails(inCredentials);
		}
		catch (AuthUtilsException aue) {
			Log.info(aue.getErrorCode() + "User details not authenticated/retrieved.");
		}
		catch (Exception e) {
			Log.info("Error getting user details due to exception: " + e.getMessage());
		}
		// If the lookup failed, the returned credentials still exist but carry null user details.
		authCredentials.setUserDetails(userDetails);
		return authCredentials;
	}

}
