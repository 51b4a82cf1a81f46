/*
 * A serializable bean implementing RoleMember, where each property is a field with a getter and
 * setter. The tree methods map membership into parent-child form, with the member guid as node key
 * and the role guid as parent key. For example, rows (role A, member B) and (role B, member C)
 * chain into A, then B, then C.
 */
package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

/**
 * 定义角色成员：用户或子角色
 */
public class RoleMemberDTO implements Serializable, RoleMember {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across rebuilds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -4656199972164979383L;

	private Integer id;

	private String roleGuid;

	private Integer memberType;

	private String memberGuid;

	private Integer sortNo;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getRoleGuid() {
		return roleGuid;
	}

	@Override
	public void setRoleGuid(String roleGuid) {
		this.roleGuid = roleGuid;
	}

	@Override
	public Integer getMemberType() {
		return memberType;
	}

	@Override
	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	@Override
	public String getMemberGuid() {
		return memberGuid;
	}

	@Override
	public void setMemberGuid(String memberGuid) {
		this.memberGuid = memberGuid;
	}

	@Override
	public Integer getSortNo() {
		return sortNo;
	}

	@Override
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * 节点键为成员GUID
	 */
	@Override
	public String getKey() {
		// Reads through the getter rather than the field, so a subclass overriding getMemberGuid
		// changes the key too.
		return getMemberGuid();
	}

	/**
	 * 父节点为角色GUID
	 */
	@Override
	public String getParentKey() {
		return getRoleGuid();
	}

}
