package com.sollera.tig.utils.auth.core;

import com.sollera.tig.utils.auth.user.ICredentials;
import com.sollera.tig.utils.auth.user.UserDetails;

import java.util.Map;
import java.util.Properties;

/**
 * Contract each pluggable authenticator implements. The factory creates it by reflection and calls
 * setAuthConfig with loaded properties before AuthManager calls validateCredentials or
 * getAuthenticatedUserDetails.
 */
public interface IAuthenticator {
	public Properties getAuthConfig();
	
	public void setAuthConfig(Properties authConfig);
	
	
	public boolean validateCredentials(ICredentials credentials);

	public UserDetails getAuthenticatedUserDetails(ICredentials credentials);
	
	public Map<String, String> search(ICredentials credentials, String queryString);
}
