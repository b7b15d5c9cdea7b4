/*
 * Holds user attributes as a name-to-value string map. Writes to a name that already exists print
 * a warning and then replace the value.
 */
package com.sollera.tig.utils.auth.user;

import java.util.HashMap;
import java.util.Map;

public class UserDetails {

	private Map<String, String> attributes = new HashMap<String, String>();
	
	public final Map<String, String> getAttributes() {
		return attributes;
	}
	public final void setAttributes(Map<String, String> attrMap) {
		// Stores the caller's map itself, so later setAttribute calls write into that map.
		this.attributes = attrMap;
	}

	public final void setAttribute(String attrName, String attrValue) {
		if(getAttributes().containsKey(attrName)) {
			System.out.println("WARNING: Existing value for [" + attrName + " will be overwritten!");
		}
		this.getAttributes().put(attrName, attrValue);
	}

	public final String getAttribute(String attrName) {
		// A name that is not present gives null.
		String value = this.getAttributes().get(attrName);
		return value;
	}


}
