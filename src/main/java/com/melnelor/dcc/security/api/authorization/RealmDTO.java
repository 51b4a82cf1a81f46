/*
 * Serializable bean for a registration realm, identified by id and guid, naming a parent realm by
 * parentGuid and an organisation by orgGuid, with plain accessors and no validation.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

/**
 * 注册域
 */
public class RealmDTO implements Serializable {

	/**
	 * Kept fixed so that serialized RealmDTO instances stay readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -3521289658049934810L;

	private Integer id;

	private String guid;

	private String name;

	private String parentGuid;

	/**
	 * AccountPubServiceTest ties a realm to the bureau org through this guid column.
	 */
	private String orgGuid;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentGuid() {
		return parentGuid;
	}

	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	public String getOrgGuid() {
		return orgGuid;
	}

	public void setOrgGuid(String orgGuid) {
		this.orgGuid = orgGuid;
	}
}
