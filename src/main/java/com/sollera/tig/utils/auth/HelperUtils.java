package com.sollera.tig.utils.auth;

public class HelperUtils {

	/**
	 * General method to check if a given string is empty or contains only whitespace
	 * @param s
	 * @return
	 */
	public static boolean isBlank(String s) {
		// Null, "" and whitespace-only strings such as "  " all count as blank. trim() strips
		// every character up to and including the space.
		boolean bIsBlank = false;
		if (s == null || s.trim().equals(""))
			bIsBlank = true;
		else
			bIsBlank = false;
		return bIsBlank;
	}

	
	/**
	 * General method to check if a given string is NOT empty (and also not just whitespace)
	 * @param s
	 * @return
	 */
	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

}
