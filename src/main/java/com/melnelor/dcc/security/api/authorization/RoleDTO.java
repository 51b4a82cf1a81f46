/*
 * Serializable bean for a role, identified by both an integer id and a guid, with a type and a
 * sort number. It is placed in a realm by realmGuid and in an organisation by orgId, and its
 * accessors do no checks.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

/**
 * 角色
 */
public class RoleDTO implements Serializable {

	/**
	 * Kept fixed so that serialized RoleDTO instances stay readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -172237242060633201L;

	private Integer id;

	private String guid;

	private String name;

	private Integer roleType;

	/**
	 * Refers to a realm by guid value only; nothing here checks that the realm exists.
	 */
	private String realmGuid;

	/**
	 * An integer org id, unlike RealmDTO, which refers to its organisation by guid.
	 */
	private Integer orgId;

	private Integer sortNo;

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

	public Integer getRoleType() {
		return roleType;
	}

	public void setRoleType(Integer roleType) {
		this.roleType = roleType;
	}

	public String getRealmGuid() {
		return realmGuid;
	}

	public void setRealmGuid(String realmGuid) {
		this.realmGuid = realmGuid;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
