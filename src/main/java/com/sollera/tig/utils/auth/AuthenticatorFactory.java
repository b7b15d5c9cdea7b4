/*
 * Builds IAuthenticator instances from properties. It loads a config, either from a classpath
 * resource named after the authenticator or from a given file path, reads the implementation class
 * name from it, and instantiates that class by reflection. It then hands the new object the same
 * properties. Loading problems are only logged, so a missing file leaves properties holding just
 * the config-file entry, which then fails the class-name check with E100 or E101. Instantiation
 * failures become AuthUtilsException with E200 or E205.
 */
package com.sollera.tig.utils.auth;

import com.sollera.tig.utils.auth.core.AuthUtilsException;
import com.sollera.tig.utils.auth.core.IAuthenticator;
import com.sollera.tig.utils.auth.core.IAuthenticatorProperties;
import com.sollera.tig.utils.auth.core.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Factory class for creating an authenticator instance based on an authenticator name.
 * 
 */
public class AuthenticatorFactory {

	private static AuthenticatorFactory _instance = null;
	
	public static AuthenticatorFactory getInstance() {
		if (_instance == null) {
			_instance = new AuthenticatorFactory();
		}
		return _instance;
	}
	
	/**
	 * Dummy method
	 * @param factoryConfigPath
	 */
	final void initialize(String factoryConfigPath) {
	}
	
	
	/**
	 * The name is lowercased first, so "LDAP" and "ldap" both load ldap-auth-config.properties.
	 * Only a missing class name is rejected here; a blank one reaches createInstance and fails
	 * there with E200.
	 */
	IAuthenticator createAuthenticator(String authenticatorName) {
		IAuthenticator authcator = null;
		Properties authConfig = null;
		String authClassName = null;
		
		authConfig = loadConfig(authenticatorName.toLowerCase());
		authClassName = (String) authConfig.get(IAuthenticatorProperties.PROP_AUTHENTICATOR_CLASS);
		if (authClassName == null) {
			Log.error("E100: No authenticator class name specified. Cannot proceed. Please check your configuration settings and try again.");
			throw new AuthUtilsException("E100", "No authenticator class name specified. Cannot proceed. Please check your configuration settings and try again.");
		}
		
		authcator = createInstance(authClassName);
		// The config is set only after construction, so an implementation cannot rely on it inside
		// its constructor.
		authcator.setAuthConfig(authConfig);
		
		return authcator;
	}


	/**
	 * The name is lowercased and logged, but the file path alone decides what is loaded. Class
	 * names that are null, empty or whitespace-only are rejected with E101.
	 */
	IAuthenticator createAuthenticator(String authenticatorName, String configFile) {
		IAuthenticator authcator = null;
		Properties authConfig = null;
		String authClassName = null;

		authConfig = loadConfig(authenticatorName.toLowerCase(), configFile);
		authClassName = authConfig.getProperty(IAuthenticatorProperties.PROP_AUTHENTICATOR_CLASS);
		
		if (authClassName == null || authClassName.trim().length() == 0) {
			Log.error("E101: No authenticator class name specified. Cannot proceed. Please check your configuration settings and try again.");
			throw new AuthUtilsException("E101", "No authenticator class name specified. Cannot proceed. Please check your configuration settings and try again.");

		}
		
		authcator = createInstance(authClassName);
		authcator.setAuthConfig(authConfig);
		
		return authcator;
	}
	
	
	/**
	 * Needs an accessible no-argument constructor. An unknown class name becomes E200. A class
	 * that exists but does not implement IAuthenticator fails asSubclass with ClassCastException
	 * and becomes E205. The caught exception is kept as the cause.
	 */
	private IAuthenticator createInstance(String authenticatorClassName) throws AuthUtilsException {
		IAuthenticator obj = null;
		try {
			Class<? extends IAuthenticator> iac = Class.forName(authenticatorClassName).asSubclass(IAuthenticator.class);
			obj = iac.newInstance();
		}
		catch (ClassNotFoundException ce) {
			ce.printStackTrace();
			Log.error("E200: Cannot create instance of authenticator: [" + authenticatorClassName + "] - " + ce.getMessage());
			throw new AuthUtilsException("E200", ce.getMessage(), ce);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.error("E205: Error while trying to create instance of authenticator: [" + authenticatorClassName + "] - " + e.getMessage());
			throw new AuthUtilsException("E205", e.getMessage(), e);
		}
		return obj;
	}
	
	/**
	 * Load the config properties from the authenticator-specific config file
	 * @param authenticatorName
	 * @return
	 */
	private final Properties loadConfig(String authenticatorName) {
		Log.info("Loading config for authenticatorName = [" + authenticatorName + "]");
		// For the name "ldap" this gives ldap-auth-config.properties, looked up from the classpath
		// root.
		String configFile = authenticatorName + "-" + IAuthenticatorProperties.AUTH_CONFIG_PROPS_FILE_SUFFIX;
		Properties authCfg = new Properties();
		// This entry is added before loading, so a file that defines the same key overrides it; if
		// nothing loads, it is the only entry.
		authCfg.put(IAuthenticatorProperties.PROP_AUTHENTICATOR_CONFIG_FILE, configFile);
		try {
			// A missing resource gives a null stream, which load rejects with
			// NullPointerException. The catch turns that into warnings, and processing continues
			// with partial properties.
			authCfg.load(this.getClass().getClassLoader().getResourceAsStream(configFile));
		}
		catch(Exception e) {
			Log.warn("Could not load config file: [" + configFile + "] - " + e);
			Log.warn("Configurations may not be fully defined!");
		}
		showConfigProperties(authCfg);
		return authCfg;
	}

	
	private final Properties loadConfig(String authenticatorName, String configPath) {
		Log.info("Loading config for authenticatorName = [" + authenticatorName + "], from file: [" + configPath + "]");
		String configFile = configPath;
		Properties authCfg = new Properties();
		authCfg.put(IAuthenticatorProperties.PROP_AUTHENTICATOR_CONFIG_FILE, configFile);
		
		
		// A path that is missing or unreadable skips loading entirely, leaving only the
		// config-file entry, so the caller then stops with E101.
		if (fileExists(configFile)) {
			try {
				authCfg.load(new FileInputStream(configFile));
			}
			catch (FileNotFoundException e) {
				// Fall back to looking the file up on the classpath
				try {
					authCfg.load(this.getClass().getClassLoader().getResourceAsStream(configFile));
				}
				catch (Exception e1) {
					Log.error("E301: Error while finding/loading config file: [" + configFile + "] - " + e1);
				}
			}
			catch (Exception ee) {
				Log.error("E302: Error while loading config file: [" + configFile + "] - " + ee);
			}
		}
		
		showConfigProperties(authCfg);
		return authCfg;
	}

	
	private boolean fileExists(String filename) {
		boolean fExists = false;

		File f = new File(filename);
	    // Requires both existence and read permission. A readable directory passes too, and
	    // FileInputStream then throws FileNotFoundException, which sends it to the classpath
	    // fallback.
	    if(f.exists() && f.canRead()) {
	      fExists = true;
	    }
		
		return fExists;
	}
	
	/**
	 * For debugging: Dump all the config values
	 * @param props
	 */
	private void showConfigProperties(Properties props) {
		Log.debug(" =========== Showing config properties... [BEGIN] ============");
		if (props != null) {
			// stringPropertyNames lists only entries whose key and value are both strings, so the
			// cast below holds.
			Set<String> eKeys = props.stringPropertyNames();
			for (Iterator<String> iter = eKeys.iterator(); iter.hasNext();) {
				String pName = iter.next();
				String pValue = (String) props.get(pName);
				// Only the LDAP password value is masked; every other value is logged unchanged at
				// debug level.
				if (IAuthenticatorProperties.PROP_LDAP_PSWD.equals(pName)) {
					pValue = "****";
				}
				Log.debug("Property [" + pName + "] = [" + pValue + "]");
			}
		}
		Log.debug(" =========== Showing config properties... [END] ============");
	}	

}
