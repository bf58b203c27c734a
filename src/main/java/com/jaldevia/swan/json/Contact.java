/*
 * Holds Long ids, audit strings and a company name for a contact record. Every field starts as
 * null, and the class declares only a no-argument constructor with no accessors.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class Contact implements Serializable {

	private Long baseInfoId = null;
	private Long businessInfoId = null;
	private String createdBy = null;
	private String createdDate = null;
	private String deletedAt = null;
	private Long employeeInfoId = null;
	private Long familyInfoId = null;
	private Long id = null;
	private String lastModifiedBy = null;
	private String lastModifiedDate = null;
	private Long linkedOrgContactId = null;
	private Long personalityInfoId = null;
	private Long revision = null;
	private Long studentInfoId = null;
	private Long userCompanyId = null;
	private String userCompanyName = null;
	private Long userId = null;

	public Contact() {

	}

}
