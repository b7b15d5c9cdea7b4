package com.sollera.tig.utils.auth.ldap;

import com.sollera.tig.utils.auth.core.Log;
import com.sollera.tig.utils.auth.user.UserDetails;

import java.util.Map;

/**
 * Fields are filled only by the no-argument setters reading the raw attribute map; until those
 * run, every getter returns null.
 */
public class LDAPUserDetails extends UserDetails {

	private String firstName = null;
	private String lastName = null;
	private String displayName = null;
	private String staffId = null;
	private String empId = null;
	private String mail = null;
	private String manager = null;
	private String company = null;
	private String project = null;
	private String dept = null;
	private String practice = null;

	public LDAPUserDetails() {}

	public LDAPUserDetails(Map<String, String> rawCreds) {
		super.setAttributes(rawCreds);
	}

	/**
	 * Gets the user's first name.
	 * 
	 * @return Returns the firstName.
	 */
	public String getFirstName() {
		return this.firstName;
	}

	/**
	 * Extracts the user's first name from the raw credentials data.
	 * 
	 */
	public void setFirstName() {
		String fullName = getAttribute("cn");
		String fName = null;
		// The first name is cn up to the last space, e.g. "Jo Ann Lee" gives "Jo Ann". With no
		// space, lastIndexOf gives -1, clamped to 0, so the result is "".
		if (fullName != null)
			fName = fullName.substring(0, Math.max(fullName.lastIndexOf(" "), 0));
		this.firstName = fName;
	}

	/**
	 * Gets the user's last name.
	 * 
	 * @return Returns the lastName.
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Extracts the user's last name from the raw credentials data.
	 * 
	 */
	public void setLastName() {
		String fullName = getAttribute("cn");
		String lName = null;
		// The last name is cn after the last space, e.g. "Jo Ann Lee" gives "Lee". With no space,
		// the whole cn is returned.
		if (fullName != null)
			lName = fullName.substring(fullName.lastIndexOf(" ") + 1);
		this.lastName = lName;
	}

	/**
	 * Gets the user's display name.
	 * 
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Extracts the user's display name from the raw credentials data.
	 * 
	 */
	public void setDisplayName() {
		displayName = getAttribute("cn");
	}

	/**
	 * Gets the user's staff-id.
	 * 
	 * @return Returns the staffId.
	 */
	public String getStaffId() {
		return staffId;
	}

	/**
	 * Extracts the user's staff-id from the raw credentials data.
	 * 
	 */
	public void setStaffId() {
		staffId = getAttribute("sAMAccountName");
	}

	/**
	 * Gets the user's employee id.
	 * 
	 * @return Returns the empId.
	 */
	public String getEmpId() {
		return empId;
	}

	/**
	 * Extracts the user's employee id from the raw credentials data.
	 * 
	 */
	public void setEmpId() {
		// The employee id is read from the title attribute.
		empId = getAttribute("title");
	}

	/**
	 * Gets the user's mail id.
	 * 
	 * @return Returns the mail.
	 */
	public String getMail() {
		return mail;
	}

	/**
	 * Extracts the user's mail id from the raw credentials data.
	 * 
	 */
	public void setMail() {
		mail = getAttribute("mail");
	}

	/**
	 * Gets the user's manager.
	 * 
	 * @return Returns the manager.
	 */
	public String getManager() {
		return manager;
	}

	/**
	 * Extracts the user's manager from the raw credentials data.
	 * 
	 */
	public void setManager() {
		manager = getAttribute("manager");
	}

	/**
	 * Gets the user's company.
	 * 
	 * @return Returns the company.
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * Extracts the user's company from the raw credentials data.
	 * 
	 */
	public void setCompany() {
		company = getAttribute("company");
	}

	/**
	 * Gets the user's project name.
	 * 
	 * @return Returns the project.
	 */
	public String getProject() {
		return project;
	}

	/**
	 * Extracts the user's project name from the raw credentials data.
	 * 
	 */
	public void setProject() {
		project = getAttribute("extensionAttribute7");
	}

	/**
	 * Gets the user's department name.
	 * 
	 * @return Returns the Department name.
	 */
	public String getDept() {
		return dept;
	}

	/**
	 * Extracts the user's department name from the raw credentials data.
	 * 
	 */
	public void setDept() {
		dept = getAttribute("extensionAttribute8");
	}

	/**
	 * Gets the user's practice name.
	 * 
	 * @return Returns the practice.
	 */
	public String getPractice() {
		return practice;
	}

	/**
	 * Extracts the user's practice name from the raw credentials data.
	 * 
	 */
	public void setPractice() {
		practice = getAttribute("extensionAttribute9");
	}

	/**
	 * Logs every field, mail and manager included, at info level.
	 */
	public void showValues() {
		Log.info("  ===== LDAPUserDetails: values contain: ==== ");
		Log.info("First Name = [" + getFirstName() + "]");
		Log.info("Last Name = [" + getLastName() + "]");
		Log.info("Full Name = [" + getDisplayName() + "]");
		Log.info("Staff Id = [" + getStaffId() + "]");
		Log.info("Emp Id = [" + getEmpId() + "]");
		Log.info("Email = [" + getMail() + "]");
		Log.info("Manager Info = [" + getManager() + "]");
		Log.info("Company = [" + getCompany() + "]");
		Log.info("Project Name = [" + getProject() + "]");
		Log.info("Dept Name = [" + getDept() + "]");
		Log.info("Practice = [" + getPractice() + "]");

	}

}
