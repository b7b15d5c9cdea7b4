package com.sollera.tig.utils.auth.core;

/**
 * Shared keys and defaults for authenticator configuration, read by the factory and by
 * authenticator implementations.
 */
public interface IAuthenticatorProperties {
	/**
	 * Appended to the lowercased authenticator name and a hyphen to form the classpath resource
	 * name.
	 */
	public static final String AUTH_CONFIG_PROPS_FILE_SUFFIX = "auth-config.properties";
	public static final int AUTH_LDAP_MAX_ENTRIES_TO_SEARCH = 20;
	public static final int AUTH_LDAP_MAX_TIMELIMIT_SEARCH = 30000;

	/**
	 * Set by the factory to the file it tried to load, unless the loaded file overrides it.
	 */
	public static final String PROP_AUTHENTICATOR_CONFIG_FILE = "authenticator.config.file";

	public static final String PROP_AUTHENTICATOR_PREFIX_NAME = "authenticator.name";
	/**
	 * Fully qualified IAuthenticator implementation name; if it is missing, creation stops.
	 */
	public static final String PROP_AUTHENTICATOR_CLASS = "authenticator.class";
	public static final String PROP_AUTHENTICATOR_INITIAL_CTX_FACTORY = "authenticator.initial.context.factory";
	public static final String PROP_AUTHENTICATOR_URL = "authenticator.url";
	public static final String PROP_AUTHENTICATOR_CONNECT_STRING = "authenticator.connect.string";

	public static final String PROVIDER_NAME_LDAP = "LDAP";
	public static final String SIMPLE_AUTHENTICATION_TYPE = "simple";

	public static final String PROP_LDAP_USER_DOMAIN = "ldap.login.domain";
	public static final String PROP_LDAP_USER = "ldap.login.user";
	/**
	 * The factory masks this value in its debug dump.
	 */
	public static final String PROP_LDAP_PSWD = "ldap.login.pswd";
}
