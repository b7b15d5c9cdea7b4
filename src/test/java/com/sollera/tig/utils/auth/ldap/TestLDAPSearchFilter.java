/*
 * Checks that addValue turns backslash, asterisk, parentheses and NUL into a backslash plus two
 * hex digits.
 */
package com.sollera.tig.utils.auth.ldap;

import junit.framework.TestCase;

public class TestLDAPSearchFilter extends TestCase {

	public void testAddValueEscapesSpecialCharacters() {
		assertEquals("mail=a\\5cb\\2a\\28c\\29\\00d",
				LDAPSearchFilter.getSearchFilter(LDAPSearchFilter.FILTER_TYPE_BY_MAIL_ID).addValue("a\\b*(c)\0d"));
	}
}
