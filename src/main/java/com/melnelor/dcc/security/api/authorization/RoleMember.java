/*
 * Defines one role membership entry that links a role guid to a member guid of a given type, with
 * an Integer id and sort number, and makes it Treeable over String keys.
 */
package com.melnelor.dcc.security.api.authorization;

import com.melnelor.bdf.base.common.tree.Treeable;

/**
 * 定义角色成员：用户或子角色
 */
public interface RoleMember extends Treeable<String> {

	/**
	 * Member type codes: 1 for a user, 2 for a sub-role.
	 */
	int MEMBER_TYPE_USER = 1;
	int MEMBER_TYPE_ROLE = 2;

	/**
	 * 角色成员排序号的最大值
	 */
	int MAX_SORTNO = 9999;

	public Integer getId();

	public void setId(Integer id);

	public String getRoleGuid();

	public void setRoleGuid(String roleGuid);

	public Integer getMemberType();

	public void setMemberType(Integer memberType);

	public String getMemberGuid();

	public void setMemberGuid(String memberGuid);

	public Integer getSortNo();

	public void setSortNo(Integer sortNo);
}
