package com.sollera.tig.utils.auth.ldap;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the LDAP search filter(s) used within the authorization framework.
 *
 */
public class LDAPSearchFilter {

	/**
	 * 105 - 'getFilterByStaffId'
	 */
	public static final int FILTER_TYPE_BY_STAFF_ID = 105;

	/**
	 * 125 - 'getFilterByCommonName'
	 */
	public static final int FILTER_TYPE_BY_COMMON_NAME = 125;

	/**
	 * 145 - 'getFilterByMailId'
	 */
	public static final int FILTER_TYPE_BY_MAIL_ID = 145;

	// Private singleton instance
	private static final LDAPSearchFilter _lInstance = new LDAPSearchFilter();

	// key:value pair: attribute:alias-name
	private static Map<String, String> reqdAttrIDs = new HashMap<String, String>();
	static {
		// Only the keys are consulted, through isReqdAttribute. Search keeps an attribute only
		// when its id matches one of them exactly, case included.
		reqdAttrIDs.put("sAMAccountName", "Not Applicable");
		reqdAttrIDs.put("cn", "Not Applicable");
		reqdAttrIDs.put("displayName", "Not Applicable");
		reqdAttrIDs.put("title", "Not Applicable");
		reqdAttrIDs.put("manager", "Not Applicable");
		reqdAttrIDs.put("mail", "Not Applicable");
		reqdAttrIDs.put("company", "Not Applicable");
		reqdAttrIDs.put("userPrincipalName", "Not Applicable");
		reqdAttrIDs.put("extensionAttribute7", "Not Applicable");
		reqdAttrIDs.put("extensionAttribute8", "Not Applicable");
		reqdAttrIDs.put("extensionAttribute9", "Not Applicable");
	}

	/**
	 * Returns a pre-configured LDAP Search Filter.
	 * 
	 * @param filterTypeId
	 *            - 105, 125 or 145
	 * @return SearchPrefix reference
	 */
	public static SearchPrefix getSearchFilter(int filterTypeId) {
		SearchPrefix sFilter = null;
		// An unknown type id falls back to the staff-id filter instead of failing.
		switch (filterTypeId) {
		case FILTER_TYPE_BY_STAFF_ID:
			sFilter = getFilterByStaffId();
			break;
		case FILTER_TYPE_BY_COMMON_NAME:
			sFilter = getFilterByCommonName();
			break;
		case FILTER_TYPE_BY_MAIL_ID:
			sFilter = getFilterByMailId();
			break;
		default:
			sFilter = getFilterByStaffId();
		}
		return sFilter;
	}

	/**
	 * Initializes and returns a search filter object for AD Search using Staff
	 * Id.
	 * 
	 * @return SearchPrefix object
	 */
	public static final SearchPrefix getFilterByStaffId() {
		SearchPrefix spx = getNewFilter("sAMAccountName");
		return spx;
	}

	/**
	 * Initializes and returns a search filter object for AD Search using User's
	 * Common Name (CN).
	 * 
	 * @return SearchPrefix object
	 */
	public static final SearchPrefix getFilterByCommonName() {
		SearchPrefix spx = getNewFilter("cn");
		return spx;
	}

	/**
	 * Initializes and returns a search filter object for AD Search using User's
	 * Mail-id (in mail attribute).
	 * 
	 * @return SearchPrefix object
	 */
	public static final SearchPrefix getFilterByMailId() {
		SearchPrefix spx = getNewFilter("mail");
		return spx;
	}

	private static SearchPrefix getNewFilter(String p) {
		// SearchPrefix is a non-static inner class, so it needs an enclosing instance; the shared
		// singleton supplies it.
		SearchPrefix spx = _lInstance.new SearchPrefix();
		spx.addPrefix(p);
		return spx;
	}

	/**
	 * Utility method to check if a given attribute is to be stored or ignored.
	 * 
	 * @param attrId
	 * @return
	 */
	public static final boolean isReqdAttribute(String attrId) {
		return reqdAttrIDs.containsKey(attrId);
	}

	/**
	 * Builds an "attr=value" filter with no surrounding parentheses, e.g. prefix "mail" plus value
	 * "u1" gives "mail=u1".
	 */
	class SearchPrefix {

		/**
		 * The concatenation of the prefix and value
		 */
		StringBuffer prefix = null;

		boolean isAdded = false;

		/**
		 * Default Constructor, starts with an empty prefix.
		 */
		SearchPrefix() {
			prefix = new StringBuffer();
		}

		/**
		 * Gets the concatenation of the prefix and value
		 * 
		 * @return Returns the prefix.
		 */
		String getPrefix() {
			return prefix.toString();
		}

		/**
		 * Add the prefix ID. E.g., 'mail', 'cn', 'sAMAccountName', etc.
		 * 
		 * @param p
		 */
		void addPrefix(String p) {
			// Only the first prefix is kept; later calls are ignored.
			if (!isAdded) {
				String pp = (p.endsWith("=")) ? p : p + "=";
				prefix = new StringBuffer(pp);
				isAdded = true;
			}
		}

		/**
		 * Add the value. E.g., the staff-id, some mail-id, user's CN, etc.
		 * 
		 * @param v
		 * 
		 * @return Returns the prefix.
		 */
		String addValue(String v) {
			// With no prefix the value is dropped. A null value is appended as the text "null",
			// because escapeFilterValue passes null through.
			if (isAdded) {
				prefix.append(escapeFilterValue(v));
			}
			return getPrefix();
		}

		// Escapes characters with special meaning in LDAP filter values
		private String escapeFilterValue(String v) {
			if (v == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			// Each backslash, *, (, ) and NUL becomes a backslash plus two hex digits, e.g. "a*b"
			// becomes "a\2ab". Working one char at a time means added backslashes are never
			// escaped again.
			for (char c : v.toCharArray()) {
				switch (c) {
				case '\\':
					sb.append("\\5c");
					break;
				case '*':
					sb.append("\\2a");
					break;
				case '(':
					sb.append("\\28");
					break;
				case ')':
					sb.append("\\29");
					break;
				case '\0':
					sb.append("\\00");
					break;
				default:
					sb.append(c);
				}
			}
			return sb.toString();
		}

	}
}
