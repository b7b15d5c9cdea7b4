/*
 * Exercises AuthManager and its LDAP authenticator against an UnboundID in-memory directory that
 * setUp starts on localhost:10389 before every test and tearDown stops after it. Authenticators
 * are fetched by name from classpath configuration or a given properties file, and failures are
 * checked by the error code in AuthUtilsException. Outcomes are judged by boolean results, mapped
 * user details, search maps and, for connection handling, the names of live threads.
 */
package com.sollera.tig.utils.auth;

import com.sollera.tig.utils.auth.core.AuthUtilsException;
import com.sollera.tig.utils.auth.core.IAuthenticator;
import com.sollera.tig.utils.auth.ldap.LDAPAuthenticator;
import com.sollera.tig.utils.auth.ldap.LDAPUserDetails;
import com.sollera.tig.utils.auth.test.TestApp;
import com.sollera.tig.utils.auth.user.ICredentials;
import com.sollera.tig.utils.auth.user.UserCredentials;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.Map;

import junit.framework.TestCase;
import standin.ActiveDirectoryStandIn;

/**
 * AuthManager and the authenticators it creates, run against the stand-in directory.
 */
public class TestAuthManager extends TestCase {

	/**
	 * Replaced in every setUp, so changes such as the password modify in testExampleProgram never
	 * reach another test.
	 */
	private InMemoryDirectoryServer directory = null;
	private AuthManager authMgr = AuthManager.getInstance();

	protected void setUp() throws Exception {
		// Must run before any authenticator call, since those connect to the listener this opens
		// on the loopback port.
		directory = ActiveDirectoryStandIn.start();
	}

	protected void tearDown() throws Exception {
		// The true argument also closes open client connections, freeing the port for the next
		// setUp.
		directory.shutDown(true);
	}

	/**
	 * The password goes unchanged into setEncPassword, and every login uses the domain "ind".
	 */
	private ICredentials login(String userId, String password) {
		ICredentials loginCredentials = new UserCredentials();
		loginCredentials.setDomain("ind");
		loginCredentials.setUserId(userId);
		loginCredentials.setEncPassword(password);
		return loginCredentials;
	}

	// Waits up to five seconds for the stand-in to hold no client connection
	private boolean connectionsClosed() throws InterruptedException {
		// 100 polls with 50 ms sleeps give the five seconds; each poll scans every live thread's
		// name.
		for (int i = 0; i < 100; i++) {
			boolean open = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// The or-assignment makes one matching thread enough to mark the poll as still
				// open.
				open |= t.getName().startsWith("LDAPListener client connection");
			}
			if (!open) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	private void assertErrorCode(String errorCode, String authenticatorName, String authConfigFile) {
		try {
			authMgr.getAuthenticator(authenticatorName, authConfigFile);
			// fail throws AssertionFailedError, which the AuthUtilsException catch does not
			// swallow, so a missing exception fails the test.
			fail("Expected " + errorCode);
		} catch (AuthUtilsException aue) {
			assertEquals(errorCode, aue.getErrorCode());
		}
	}

	public void testGetAuthenticatorFromClasspathConfig() {
		assertTrue(authMgr.getAuthenticator("ldap") instanceof LDAPAuthenticator);
		try {
			authMgr.getAuthenticator("unknown");
			fail("Expected E100");
		} catch (AuthUtilsException aue) {
			assertEquals("E100", aue.getErrorCode());
		}
	}

	public void testGetAuthenticatorFromConfigFile() {
		IAuthenticator ldapAuthenticator = authMgr.getAuthenticator("ldap", "conf/ldap-auth-config.properties");
		assertTrue(ldapAuthenticator instanceof LDAPAuthenticator);
		assertEquals("ldap://localhost:10389/", ldapAuthenticator.getAuthConfig().getProperty("authenticator.url"));
		assertErrorCode("E101", "ldap", "conf/missing-auth-config.properties");
		assertErrorCode("E200", "ldap", "src/test/resources/missing-class-auth-config.properties");
	}

	public void testAuthenticate() {
		IAuthenticator ldapAuthenticator = authMgr.getAuthenticator("ldap");
		// A wrong password or an unknown user yields false rather than an exception.
		assertTrue(authMgr.authenticate(ldapAuthenticator, login("jdoe00001", "passwd;")));
		assertFalse(authMgr.authenticate(ldapAuthenticator, login("jdoe00001", "wrong;")));
		assertFalse(authMgr.authenticate(ldapAuthenticator, login("nobody00009", "passwd;")));
		// mout00002's mail is not a sollera one
		assertFalse(authMgr.authenticate(ldapAuthenticator, login("mout00002", "passwd2;")));
	}

	public void testGetAuthenticatedUserDetails() {
		IAuthenticator ldapAuthenticator = authMgr.getAuthenticator("ldap");
		LDAPUserDetails lud = (LDAPUserDetails) authMgr.getAuthenticatedUserDetails(ldapAuthenticator,
				login("jdoe00001", "passwd;")).getUserDetails();
		assertEquals("John", lud.getFirstName());
		assertEquals("Doe", lud.getLastName());
		assertEquals("John Doe", lud.getDisplayName());
		assertEquals("jdoe00001", lud.getStaffId());
		assertEquals("jdoe00001", lud.getEmpId());
		assertEquals("john.doe@sollera.com", lud.getMail());
		assertEquals("CN=Jane Roe,DC=ind,DC=sollera,DC=com", lud.getManager());
		assertEquals("Sollera", lud.getCompany());
		assertEquals("AuthUtils", lud.getProject());
		assertEquals("TIG", lud.getDept());
		assertEquals("Java", lud.getPractice());

		// A failed bind still returns a result object, with null user details.
		assertNull(authMgr.getAuthenticatedUserDetails(ldapAuthenticator,
				login("jdoe00001", "wrong;")).getUserDetails());

		// A one-word cn is all last name; the service account has no mail either
		lud = (LDAPUserDetails) authMgr.getAuthenticatedUserDetails(ldapAuthenticator,
				login("svc-authutils", "svc-passwd")).getUserDetails();
		// A missing first name is the empty string, not null.
		assertEquals("", lud.getFirstName());
		assertEquals("svc-authutils", lud.getLastName());
	}

	public void testSearch() throws Exception {
		IAuthenticator ldapAuthenticator = authMgr.getAuthenticator("ldap");
		// Binds as jdoe00001 and maps attribute names to values, leaving out userPassword and
		// objectClass.
		Map<String, String> found = ldapAuthenticator.search(login("jdoe00001", "passwd;"), "mail=john.doe@sollera.com");
		assertEquals("jdoe00001", found.get("sAMAccountName"));
		assertFalse(found.containsKey("userPassword"));
		assertFalse(found.containsKey("objectClass"));
		try {
			// No matching entry throws instead of returning an empty map.
			ldapAuthenticator.search(login("jdoe00001", "passwd;"), "mail=nobody@sollera.com");
			fail("Expected EAUTH-S150");
		} catch (AuthUtilsException aue) {
			assertEquals("EAUTH-S150", aue.getErrorCode());
		}
		// Checked after the failing search too, so connections must be closed on both the success
		// and the error path.
		assertTrue("Searches left connections open", connectionsClosed());

		// No user id: binds with the configured service account
		assertEquals("mout00002", ldapAuthenticator.search(new UserCredentials(), "mail=mark.outside@example.com").get("sAMAccountName"));
		// Changes the property on the authenticator's own config, so the next service-account bind
		// fails with EL100.
		ldapAuthenticator.getAuthConfig().setProperty("ldap.login.pswd", "wrong");
		try {
			ldapAuthenticator.search(new UserCredentials(), "mail=mark.outside@example.com");
			fail("Expected EL100");
		} catch (AuthUtilsException aue) {
			assertEquals("EL100", aue.getErrorCode());
		}
	}

	public void testExampleProgram() throws Exception {
		TestApp.main(new String[0]);
		// A failed lookup takes the example's error branch
		directory.modify("CN=John Doe,DC=ind,DC=sollera,DC=com",
				new Modification(ModificationType.REPLACE, "userPassword", "other;"));
		TestApp.asApplication2();
	}
}
