/*
 * Links one user to one org by their numeric ids, with profile and sortNo carried alongside, as a
 * plain serializable bean whose accessors read and write fields without checks, so unset values
 * stay null.
 */
package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

/**
 * 机构用户关系
 */
public class OrgUserDTO implements Serializable {

	private static final long serialVersionUID = -651203574895259915L;

	private Integer id;

	private Integer orgId;

	private Integer userId;

	private Integer profile;

	private Integer sortNo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getProfile() {
		return profile;
	}

	public void setProfile(Integer profile) {
		this.profile = profile;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
