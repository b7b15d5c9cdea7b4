package com.sollera.tig.utils.auth.core;

import org.apache.commons.logging.LogFactory;

/**
 * Static wrappers around one Commons Logging logger. Each non-empty message gets the simple class
 * and method name of the code that called the wrapper. That name is read from a fixed depth of a
 * fresh stack trace.
 */
public class Log {

	private final static String LOGGER_NAME = "AuthUtilsLogger";

	public Log() {
		//Dummy constructor
	}

	public static org.apache.commons.logging.Log getLogger() {
		return LogFactory.getLog(LOGGER_NAME);
	}

	public static void debug(String message) {
		getLogger().debug(prefix(message));
	}
	
	public static void debug(String message, Throwable t) {
		getLogger().debug(prefix(message), t);
	}

	public static void info(String message) {
		getLogger().info(prefix(message));
	}

	public static void info(String message, Throwable t) {
		getLogger().info(prefix(message), t);
	}
	
	public static void warn(String message) {
		getLogger().warn(prefix(message));
	}

	public static void warn(String message, Throwable t) {
		getLogger().warn(prefix(message), t);
	}
	
	public static void error(String message) {
		getLogger().error(prefix(message));
	}

	public static void error(String message, Throwable t) {
		getLogger().error(prefix(message), t);
	}
	
	public static void error(Throwable t) {
		error("", t);
	}
	
	public static void log(String message) {
	}
	
	/**
	 * A null or empty message becomes an empty string with no caller name.
	 */
	private static String prefix(String txt) {

		String newTxt = "";

		if ((txt != null) && !(txt.equals(""))) {
			newTxt = "[" + getCurrentMethodName() + "]:" + txt;
		}

		return newTxt;
	}

	private static String getCurrentMethodName() {
		// Skip the frames inside Log to reach the code that called Log.xxx()
		return getCurrentMethodName(4);
	}

	/**
	 * When AuthManager.authenticate calls Log.info, frames 0 to 3 are this method,
	 * getCurrentMethodName(), prefix and info, so index 4 gives "AuthManager.authenticate()". A
	 * trace of level entries or fewer gives an empty name.
	 */
	private static String getCurrentMethodName(int level) {
		StringBuffer sbCallingMethod = new StringBuffer("");
		
		Throwable t = new Throwable(); 
		t.fillInStackTrace();
		StackTraceElement[] ste = t.getStackTrace();
		if ((ste != null) && (ste.length > level)) {
			String s = ste[level].getClassName();
			sbCallingMethod.append(s.substring(s.lastIndexOf(".") + 1));
			sbCallingMethod.append(".").append(ste[level].getMethodName()).append("()");
		}
		return sbCallingMethod.toString();
	}

}
