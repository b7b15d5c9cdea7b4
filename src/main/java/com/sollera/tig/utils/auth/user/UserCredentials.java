/*
 * Mutable holder of a user's domain, id, password string and details, read and written through
 * plain getters and setters that store values without checks.
 */
package com.sollera.tig.utils.auth.user;

/**
 * Plain holder of a user's login credentials and, once retrieved, the user's details.
 */
public class UserCredentials implements ICredentials {

	private String domain = null;
	private String userId = null;
	private String encPassword = null;
	/**
	 * Null until setUserDetails is called, so callers of getUserDetails must handle null.
	 */
	private UserDetails userDetails = null;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEncPassword() {
		return encPassword;
	}

	public void setEncPassword(String encPassword) {
		this.encPassword = encPassword;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}

	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}
}
