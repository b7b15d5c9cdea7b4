/*
 * Credentials contract: domain, user id and password are supplied as input, and user details are
 * attached after lookup.
 */
package com.sollera.tig.utils.auth.user;

public interface ICredentials {

	public String getDomain();
	public void setDomain(String domain);

	public String getUserId();
	public void setUserId(String userId);

	public String getEncPassword();
	public void setEncPassword(String encPassword);

	public UserDetails getUserDetails();
	public void setUserDetails(UserDetails userDetails);
}
