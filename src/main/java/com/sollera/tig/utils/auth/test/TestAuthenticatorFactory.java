/*
 * JUnit 3 tests that reach into the singleton AuthenticatorFactory's private methods through
 * TestUtils reflection. Each test checks that the singleton exists and then invokes one private
 * method with fixed arguments.
 */
package com.sollera.tig.utils.auth.test;

import com.sollera.tig.utils.auth.AuthenticatorFactory;
import com.sollera.tig.utils.auth.core.IAuthenticator;

import junit.framework.TestCase;

public class TestAuthenticatorFactory extends TestCase {

	public void testCreateAuthenticatorFactory() {
		AuthenticatorFactory authFactory = AuthenticatorFactory.getInstance();
		assertNotNull(authFactory);
		// TestUtils returns null when reflection fails, so this assertion also catches a wrong
		// method name or a wrong signature.
		IAuthenticator theAuthenticator = 
				(IAuthenticator) TestUtils.callPrivateMethod(authFactory, "createAuthenticator",
				new Class[]{String.class}, new Object[]{"ldap"});
		assertNotNull(theAuthenticator);
	}

	public void testLoadConfig() {
		AuthenticatorFactory authFactory = AuthenticatorFactory.getInstance();
		assertNotNull(authFactory);
		// TestUtils logs reflection errors instead of throwing them, so only the assertNotNull
		// above can fail this test.
		TestUtils.callPrivateMethod(authFactory, "loadConfig",
				new Class[]{String.class},
				new Object[]{"ldap"});
	}

	public void testLoadConfig2() {
		AuthenticatorFactory authFactory = AuthenticatorFactory.getInstance();
		assertNotNull(authFactory);
		String fileName = "E:/Workdev/TIG/jee-workspaces/AuthUtils/conf/ldap-auth-config.properties";
		// Exercises the two-argument overload, which takes an explicit config file path as well as
		// the authenticator key.
		TestUtils.callPrivateMethod(authFactory, "loadConfig",
				new Class[]{String.class, String.class},
				new Object[]{"ldap", fileName});
	}

	public void testFileExists() {
		AuthenticatorFactory authFactory = AuthenticatorFactory.getInstance();
		assertNotNull(authFactory);
		String fileName = "config.properties";
		Object fExists = TestUtils.callPrivateMethod(authFactory, "fileExists",
				new Class[]{String.class},
				new Object[]{fileName});
		System.out.println("fEx = " + (fExists instanceof Boolean));
		// A failed reflective call yields null, and null fails the instanceof check. This is why
		// the Boolean cast below only runs after a real result.
		assertTrue(fExists instanceof Boolean);
		System.out.println("fEx = " + ((Boolean)fExists).booleanValue());
	}


}
