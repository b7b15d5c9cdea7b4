package com.sollera.tig.utils.auth.ldap;

import com.sollera.tig.utils.auth.HelperUtils;
import com.sollera.tig.utils.auth.core.AuthUtilsException;
import com.sollera.tig.utils.auth.core.IAuthenticator;
import com.sollera.tig.utils.auth.core.IAuthenticatorProperties;
import com.sollera.tig.utils.auth.core.Log;
import com.sollera.tig.utils.auth.user.ICredentials;
import com.sollera.tig.utils.auth.user.UserCredentials;
import com.sollera.tig.utils.auth.user.UserDetails;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class provides an implementation for the AD LDAP Authenticator.
 */
public class LDAPAuthenticator implements IAuthenticator {

	/**
	 * Public constant whose value is "ldap".
	 */
	public static final String authenticatorName = "ldap";

	private boolean isConfigured = false;
	private Properties authConfig = null;

	/**
	 * Configuration hook; currently does nothing.
	 */
	protected final void configure() {

	}

	/**
	 * Get the configuration object for the Authenticator. This object contains
	 * custom configuration parameters for the Authenticator.
	 * 
	 * @return
	 */
	public Properties getAuthConfig() {
		return authConfig;
	}

	/**
	 * Set the configuration object for the Authenticator. This object contains
	 * custom configuration parameters for the Authenticator.
	 * 
	 * @param authCfg
	 */
	public void setAuthConfig(Properties authCfg) {
		// This must be called before any search: getProperty reads authConfig directly, so with no
		// config every lookup throws a NullPointerException.
		this.authConfig = authCfg;
		this.isConfigured = true;
	}

	/**
	 * Private method to get a connectivity Context
	 * 
	 * @param inCredentials
	 * @return
	 */
	private DirContext getLDAPContext(ICredentials inCredentials) {
		DirContext dirContext = null;

		Log.info("Initializing env for DirContext...");

		// InitialDirContext takes its environment as a Hashtable, so the map type is fixed here.
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				getProperty(IAuthenticatorProperties.PROP_AUTHENTICATOR_INITIAL_CTX_FACTORY));

		// The URL and connect string are joined as-is, so any separator must be in one of the two
		// properties. A missing property adds an empty string.
		env.put(Context.PROVIDER_URL, getProperty(IAuthenticatorProperties.PROP_AUTHENTICATOR_URL)
				+ getProperty(IAuthenticatorProperties.PROP_AUTHENTICATOR_CONNECT_STRING));

		env.put(Context.SECURITY_AUTHENTICATION, IAuthenticatorProperties.SIMPLE_AUTHENTICATION_TYPE);

		if (inCredentials == null || inCredentials.getUserId() == null
				|| inCredentials.getEncPassword() == null) {
			Log.warn("** WARNING **: No input credentials given...using configuration credentials (if any)!  PLEASE CHECK THIS CAREFULLY, AND ENSURE THAT THIS IS NOT USED IN PRODUCTION/DEPLOYMENT!!! *** ");
		}

		env.put(Context.SECURITY_PRINCIPAL,
				(inCredentials.getUserId() != null) ? inCredentials.getDomain()
						+ "\\" + inCredentials.getUserId() : getProperty(IAuthenticatorProperties.PROP_LDAP_USER_DOMAIN)
						+ "\\" + getProperty(IAuthenticatorProperties.PROP_LDAP_USER));

		// The configured password is used only when the caller's password is null; an empty one is
		// rejected below.
		env.put(Context.SECURITY_CREDENTIALS,
				(inCredentials.getEncPassword() != null) ? inCredentials.getEncPassword()
						: getProperty(IAuthenticatorProperties.PROP_LDAP_PSWD));

		// An empty password would make the simple bind an unauthenticated one
		if (env.get(Context.SECURITY_CREDENTIALS).isEmpty()) {
			Log.error("EL100: Error initializing LDAP Context: empty password");
			throw new AuthUtilsException("EL100", "Empty password.");
		}

		try {
			// The simple bind happens here, so wrong credentials surface as a NamingException and
			// become EL100.
			dirContext = new InitialDirContext(env); // ldap client connect
			Log.info("LDAP Directory Context initialization complete!");
			return dirContext;
		} catch (NamingException ne) {
			Log.error("EL100: Error initializing LDAP Context:" + ne.getMessage());
			throw new AuthUtilsException("EL100", ne.getMessage(), ne);
		} catch (Exception e) {
			Log.error("EL105: Unexpected error initializing LDAP Context:" + e.getMessage());
			throw new AuthUtilsException("EL100", e.getMessage(), e);
		}

	}

	// get property utility method
	private String getProperty(String name) {
		return getProperty(name, "");
	}

	private String getProperty(String name, String defaultValue) {
		String v = getAuthConfig().getProperty(name);
		if (v == null) {
			v = (defaultValue == null) ? "" : defaultValue;
		}

		return v;
	}

	/**
	 * Search for Credentials in the AD data store.
	 * 
	 * @param inCredentials
	 * @param searchFilter
	 * @return Map
	 */
	public Map<String, String> search(ICredentials inCredentials, String searchFilter) {

		// Required attributes from every matching entry go into one map. If several entries match,
		// later values overwrite earlier ones under the same id.
		Map<String, String> sResults = new HashMap<String, String>();
		DirContext ldapCtx = null;
		NamingEnumeration<SearchResult> results = null;

		try {
			ldapCtx = getLDAPContext(inCredentials);

			// Set search criteria
			SearchControls sControls = new SearchControls();
			// Base "" is relative to the DN in the provider URL, so the connect string fixes the
			// search root.
			sControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Going over the count or time limit (milliseconds) raises a NamingException from
			// hasMore/next, and that is reported as EAUTH-S100.
			sControls.setCountLimit(IAuthenticatorProperties.AUTH_LDAP_MAX_ENTRIES_TO_SEARCH);
			sControls.setTimeLimit(IAuthenticatorProperties.AUTH_LDAP_MAX_TIMELIMIT_SEARCH);

			Log.info(">>> Executing search...");

			// Search for objects using the filter
			results = ldapCtx.search("", searchFilter, sControls);

			Log.info(">>> Search completed...Processing search results...");

			// Loop through the search results
			while (results.hasMore()) {

				SearchResult sr = results.next();

				Attributes attributes = sr.getAttributes();

				Log.info("Total count of attributes = " + attributes.size());

				NamingEnumeration<? extends Attribute> all = attributes.getAll();

				while (all.hasMore()) {
					Attribute a = all.next();

					String attrId = a.getID();

					// a.get() gives only the first value of a multi-valued attribute. This debug
					// line logs every attribute, including ones that are not kept.
					Log.debug("a = " + attrId + ":-" + a.get().toString());

					// The lookup is a case-sensitive HashMap, so the id must match the server's
					// spelling exactly.
					if (LDAPSearchFilter.isReqdAttribute(attrId)) {
						sResults.put(a.getID(), a.get().toString());
					}
				}

				Log.info(">>> Processing search results...completed!");
			}

		} catch (NamingException ne) {
			Log.info("Exception occurred during search(1)...");
			Log.error("EAUTH-S100: User Credentials could not be authenticated. Please check the information/request details and try again.");
			throw new AuthUtilsException("EAUTH-S100", "Unauthorized.", ne);

		} catch (AuthUtilsException aue) {
			// This catch must stay ahead of the generic one so that EL100 from getLDAPContext is
			// not rewrapped as EAUTH-S100.
			throw aue;

		} catch (Exception e) {
			Log.info("Exception occurred during search(2)...");
			Log.error("EAUTH-S100: User Credentials could not be authenticated. Please check the information/request details and try again.");
			throw new AuthUtilsException("EAUTH-S100", "Unauthorized.", e);

		} finally {
			// Results are closed before the context. Close failures are only logged, so they never
			// replace the search outcome or exception.
			try {
				if (results != null) {
					results.close();
				}
				if (ldapCtx != null) {
					ldapCtx.close();
				}
			} catch (NamingException ne) {
				Log.error(ne);
			}
		}

		Log.info("Total count of result attributes = " + sResults.size());

		// A bind that succeeds but matches no required attribute still counts as unauthorized.
		if (sResults == null || sResults.isEmpty()) {
			Log.error("EAUTH-305: User Credentials could not be authenticated - user details not found.");
			throw new AuthUtilsException("EAUTH-S150", "Unauthorized - No user details found.");
		}

		return sResults;
	}

	/**
	 * (OVERRIDDEN Version of): Validate the credentials of a user.
	 * 
	 * STAFF_ID: i.e., in AD - sAMAccountName
	 * EMPLOYEE_ID: i.e., in AD - title
	 * EMAIL_ID: i.e., in AD - mail
	 * PROJECT_NAME: i.e., in AD - extensionAttribute7
	 * DEPARTMENT_NAME: i.e., in AD - extensionAttribute8
	 * PRACTICE_NAME: i.e., inAD - extensionAttribute9
	 * 
	 * @param sourceCredentials
	 * @return boolean
	 */
	public final boolean validateCredentials(ICredentials sourceCredentials) {
		// Unlike getAuthenticatedUserDetails, failures here are turned into false rather than
		// thrown.
		Log.info("Validating user's credentials...");

		boolean isValid = false;
		if (sourceCredentials == null || sourceCredentials.getUserId() == null
				|| sourceCredentials.getEncPassword() == null) {
			Log.warn("** WARNING **: No input credentials given...using configuration credentials (if any)!  PLEASE CHECK THIS CAREFULLY, AND ENSURE THAT THIS IS NOT USED IN PRODUCTION/DEPLOYMENT!!! *** ");

			// Dangerous delay here
			// PLEASE CHECK THIS CAREFULLY, AND ENSURE THAT THIS IS NOT USED IN
			// PRODUCTION/DEPLOYMENT!!!
			try {
				Thread.sleep(7200 * 1000); // 2 hours delay here
			} catch (InterruptedException e) {
				Log.error(e);
				Log.error("Oops! Could not wait - please check warnings in the log/console!");
			}

			if (sourceCredentials == null) {
				return isValid;
			}
		}

		// The user id is both the bind user and the escaped value of the sAMAccountName filter.
		String staffId = sourceCredentials.getUserId();

		// Build a search filter to search by staff id
		String filter = LDAPSearchFilter.getSearchFilter(
				LDAPSearchFilter.FILTER_TYPE_BY_STAFF_ID).addValue(staffId);

		try {

			// Search in the AD store for the credentials
			UserDetails authenticatedUserDetails = this.getAuthenticatedUserDetails(
					sourceCredentials, filter);

			// Check the credentials for correctness
			isValid = this.checkCredentials(sourceCredentials, authenticatedUserDetails);

			// Only the boolean is logged; the retrieved details are dropped.
			Log.info("checkCredentials() completed and returned: " + isValid);

		} catch (AuthUtilsException aue) {
			Log.info("Exception occurred during validation(search)..." + aue.getErrorMessage());
			isValid = false;

		} catch (Exception uke) {
			Log.error("Exception occurred during validation(search)..." + uke.getMessage());
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Each setter reads the raw map given to the constructor, so they must run after construction
	 * and before showValues.
	 */
	private ICredentials mapCredentials(Map<String, String> credMap) {
		ICredentials ldapCred = new UserCredentials();
		LDAPUserDetails ldapUserDetails = new LDAPUserDetails(credMap);

		// Retrieve all personal details of the user
		ldapUserDetails.setFirstName();
		ldapUserDetails.setLastName();
		ldapUserDetails.setDisplayName();
		ldapUserDetails.setStaffId();
		ldapUserDetails.setEmpId();
		ldapUserDetails.setMail();
		ldapUserDetails.setManager();
		ldapUserDetails.setCompany();
		ldapUserDetails.setProject();
		ldapUserDetails.setDept();
		ldapUserDetails.setPractice();

		ldapUserDetails.showValues();

		ldapCred.setUserDetails(ldapUserDetails);

		return ldapCred;
	}

	/**
	 * Internal, for use by AD search or validate credential operations only.
	 * 
	 * @param inCredentials
	 * @param retrievedCreds
	 * @return
	 */
	private boolean checkCredentials(ICredentials inCredentials, UserDetails retrievedCreds) {
		Log.info("Checking retrieved credentials for user...");

		// Every check runs even after one fails, so each failure is logged; the result is the AND
		// of all of them.
		boolean allOk = true;

		// instanceof is also false for null, so null details fail here.
		if (!(retrievedCreds instanceof LDAPUserDetails)) {
			// cannot check the credentials
			Log.error("User details not of correct type (LDAPUSerCredentials): checking not possible!");

			allOk = false;
			return allOk;
		}

		LDAPUserDetails targetCreds = (LDAPUserDetails) retrievedCreds;

		// Check 1 - Empoyee Id match
		if (!inCredentials.getUserId().equalsIgnoreCase(targetCreds.getEmpId())) {
			// The caller's user id is compared, ignoring case, with the title attribute held in
			// empId.
			Log.debug("Employee Id match - Not Ok!");
			allOk = false;
		}

		String email = targetCreds.getMail();

		// Check 2 - Mail id exists
		if (HelperUtils.isBlank(email)) {
			Log.debug("Email exists check - Not Ok!");
			allOk = false;
		}
		Log.debug("Mail id exists check - Ok!");

		// Check 2 - Mail id domain check
		if (email == null || !email.contains("sollera")) {
			// This is a case-sensitive substring test anywhere in the address, not a domain-suffix
			// match.
			Log.debug("Mail id - sollera check - Not Ok!");
			allOk = false;
		}

		// Check 3 - Project exists
		if (HelperUtils.isBlank(targetCreds.getProject())) {
			Log.debug("Project exists check - Not Ok!");
			allOk = false;
		}

		// Check 4 - Manager info exists
		if (HelperUtils.isBlank(targetCreds.getManager())) {
			Log.debug("Manager info exists check - Not Ok!");
			allOk = false;
		}

		// perform custom checks - in deriving classes
		allOk = customCheckCredentials(inCredentials, targetCreds) && allOk;

		// customCheckCredentials is called before "&& allOk", so overrides run even when built-in
		// checks have already failed.
		return allOk;
	}

	/**
	 * Can be overriden if any custom checks are to be performed.
	 * 
	 * @param inCredentials
	 * @param targetCreds
	 * @return
	 */
	public boolean customCheckCredentials(ICredentials inCredentials, LDAPUserDetails targetCreds) {
		// The default adds no condition; overrides can only narrow the result.
		return true;
	}

	/**
	 * (OVERRIDDEN Version of): Get credentials from the AD data store.
	 * @param sourceCredentials
	 * @return UserDetails
	 */
	public final UserDetails getAuthenticatedUserDetails(ICredentials sourceCredentials) {

		// Retrieve the staff id for which this search is to be performed
		String staffId = sourceCredentials.getUserId();

		// Build a search filter to search by staff id
		String filter = LDAPSearchFilter.getSearchFilter(
				LDAPSearchFilter.FILTER_TYPE_BY_STAFF_ID).addValue(staffId);

		// Same as validateCredentials' filter: sAMAccountName equal to the escaped user id.
		return getAuthenticatedUserDetails(sourceCredentials, filter);
	}

	/**
	 * Get credentials from the AD data store.
	 * @param sourceCredentials
	 * @param filter
	 * @return UserDetails object having staff details
	 */
	public final UserDetails getAuthenticatedUserDetails(ICredentials sourceCredentials,
			String filter) {
		// This overload throws on failure. The checkCredentials result is only logged, and the
		// details are returned whether or not it passed.
		Log.info("Getting user's credentials...");
		ICredentials retCredentials = null;
		if (sourceCredentials == null || sourceCredentials.getUserId() == null
				|| sourceCredentials.getEncPassword() == null) {
			Log.warn("** WARNING **: No input credentials given...using configuration credentials (if any)!  PLEASE CHECK THIS CAREFULLY, AND ENSURE THAT THIS IS NOT USED IN PRODUCTION/DEPLOYMENT!!! *** ");

			// Dangerous delay here
			// PLEASE CHECK THIS CAREFULLY, AND ENSURE THAT THIS IS NOT USED IN
			// PRODUCTION/DEPLOYMENT!!!
			try {
				Thread.sleep(7200 * 1000); // 2 hours delay here
			} catch (InterruptedException e) {
				Log.error(e);
				Log.error("Oops! Could not wait - please check warnings in the log/console!");
			}

		}
		try {

			// Search in the AD store for the credentials
			Map<String, String> credMap = this.search(sourceCredentials, filter);

			// Map retrieved credentials into a Credentials object
			retCredentials = mapCredentials(credMap);

			// Check the credentials for correctness
			boolean isValid = this.checkCredentials(sourceCredentials, retCredentials
					.getUserDetails());
			Log.info("checkCredentials() completed and returned: " + isValid);

		} catch (AuthUtilsException aue) {
			Log.info("Exception occurred during validation(search)..." + aue.getErrorMessage());
			throw aue;
		} catch (Exception uke) {
			Log.error("Exception occurred during validation(search)..." + uke.getMessage());
			// Anything other than AuthUtilsException is wrapped, so callers only see
			// AuthUtilsException.
			throw new AuthUtilsException("Unexpected Exception", uke);
		}

		return retCredentials.getUserDetails();
	}
}
