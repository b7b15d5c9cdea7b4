/*
 * Contract for running an authenticator on credentials, giving either a yes/no check or the user's
 * details wrapped in credentials.
 */
package com.sollera.tig.utils.auth;

import com.sollera.tig.utils.auth.core.IAuthenticator;
import com.sollera.tig.utils.auth.user.ICredentials;

public interface IAuthManager {

	public abstract boolean authenticate(IAuthenticator anAuthenticator, ICredentials inputCredentials);

	
	public abstract ICredentials getAuthenticatedUserDetails(IAuthenticator anAuthenticator, ICredentials inCredentials);

}
