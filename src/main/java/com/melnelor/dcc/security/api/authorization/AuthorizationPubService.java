/*
 * Declares the public authorization operations over roles, role membership, organizations, realms,
 * users and functions. All data is exchanged as DTOs, and paged results come back as a Spring Data
 * Page. Roles are addressed by guid, name or Integer id, and membership calls pair a member type
 * code with member guids. Most user lookups come in pairs: a @Deprecated getUsers... method sits
 * beside a listNormalUsers... method with identical parameters, so callers can switch without
 * changing their arguments.
 */
package com.melnelor.dcc.security.api.authorization;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface AuthorizationPubService {

	/**
	 * Role maintenance: add and modify take and return a RoleDTO, while delete needs only the role
	 * guid and returns nothing.
	 */
	public RoleDTO addRole(RoleDTO role);

	public void deleteRole(String roleGuid);

	public RoleDTO modifyRole(RoleDTO role);

	public RoleDTO getRoleByGuid(String roleGuid);

	public RoleDTO getRoleByName(String roleName);

	public List<RoleDTO> getRoleByIds(List<Integer> roleId);

	public List<RoleDTO> getRolesByGuids(Collection<String> roleGuids);

	public List<RoleDTO> getRolesByType(Integer roleType);

	public List<RoleDTO> getRolesByName(String roleName);

	/**
	 * Returns one Spring Data Page of roles. roleType and roleName are boxed Integer and String,
	 * so null can be expressed for them, while page and pageSize are primitive ints that must
	 * always be supplied.
	 */
	public Page<RoleDTO> searchRole(int page, int pageSize, Integer roleType, String roleName,
			Collection<String> realmGuids);

	/**
	 * A single memberType covers every guid in memberGuids, so adding users and sub-roles to one
	 * role takes one call per type; RoleMember declares 1 for users and 2 for roles.
	 */
	public void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids);

	/**
	 * Older form that takes integer user ids; addMembersToRole is the guid-based call that also
	 * names the member type.
	 */
	@Deprecated
	public void addUsersToRole(String roleGuid, Collection<Integer> memberUserIds);

	/**
	 * Members to remove are given by guid alone, with no member type, unlike the add call above.
	 */
	public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

	@Deprecated
	public void deleteUsersFromRole(String roleGuid, Collection<Integer> memberUserIds);

	/**
	 * Mirror of addMembersToRole in the other direction: many role guids are attached to one
	 * member of the given type.
	 */
	public void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

	public void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

	/**
	 * Takes the role guid and an Integer member id but no sort value, so the resulting position is
	 * chosen behind this interface.
	 */
	public void changeRoleMemberSort(String roleGuid, Integer memberId);

	/**
	 * Four membership checks that pair user keys with role keys as their names state; each returns
	 * a primitive boolean, so callers never receive null.
	 */
	public boolean isUserByIdInRoleByGuid(String userGuid, Integer roleId);

	public boolean isUserByIdInRoleByName(String userName, Integer roleId);

	public boolean isUserByLoginNameInRoleByGuid(String userGuid, String roleLoginName);

	public boolean isUserByLoginNameInRoleByName(String userName, String roleLoginName);

	public List<OrgDTO> getOrgsOfRoleByGuids(Collection<String> roleGuid, boolean includeDerived,
			List<Integer> orgIds);

	public List<OrgDTO> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuid, boolean includeDerived,
			Integer userId, List<Integer> userOrgIds);

	public List<OrgDTO> getOrgsOfUserById(Integer userId, List<Integer> userOrgIds);

	public List<OrgDTO> getOrgsOfRoleByNameAndOrgById(String searchName, Collection<String> sourceRealmGuid,
			Integer centralOrgId, boolean searchTree);

	/**
	 * Returns tree nodes rather than flat OrgDTOs; searchTree and maxDepth are primitive, so every
	 * caller must choose a flag and a depth.
	 */
	public List<TreeNodeDTO> getOrgsWithUsersWithRolesByRoleNameAndOrgId(String searchName,
			Collection<String> sourceRealmGuid, Integer centralOrgId, boolean searchTree, int maxDepth);

	@Deprecated
	public List<UserDTO> getUsersOfRoleByGuids(Collection<String> roleGuid, boolean includeInactive,
			List<Integer> userOrgIds);

	public List<UserDTO> listNormalUsersOfRoleByGuids(Collection<String> roleGuid, boolean includeInactive,
			List<Integer> userOrgIds);

	@Deprecated
	public List<UserDTO> getUsersOfRoleByGuid(String roleGuid, Collection<String> realmGuids, boolean includeInactive,
			List<Integer> userOrgIds);

	public List<UserDTO> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> realmGuids,
			boolean includeInactive, List<Integer> userOrgIds);

	@Deprecated
	public List<UserDTO> getUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> realmGuids,
			boolean includeInactive, Collection<Integer> searchOrgIds, List<Integer> userOrgIds);

	public List<UserDTO> listNormalUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> realmGuids,
			boolean includeInactive, Collection<Integer> searchOrgIds, List<Integer> userOrgIds);

	@Deprecated
	public List<UserDTO> getUsersOfRoleByName(String roleName, Collection<String> realmGuids, boolean includeInactive,
			List<Integer> userOrgIds);

	public List<UserDTO> listNormalUsersOfRoleByName(String roleName, Collection<String> realmGuids,
			boolean includeInactive, List<Integer> userOrgIds);

	@Deprecated
	public List<UserDTO> getUsersOfRoleFilterByRoleNameInclude(String searchRoleName, List<String> matchRoleNames,
			List<Integer> orgId);

	public List<UserDTO> listNormalUsersOfRoleFilterByRoleNameInclude(String searchRoleName, List<String> matchRoleNames,
			List<Integer> orgId);

	@Deprecated
	public List<UserDTO> getUsersOfRoleFilterByRoleNameExclude(String searchRoleName, List<String> mismatchRoleNames,
			List<Integer> orgId);

	public List<UserDTO> listNormalUsersOfRoleFilterByRoleNameExclude(String searchRoleName,
			List<String> mismatchRoleNames, List<Integer> orgId);

	@Deprecated
	public List<UserDTO> getUsersOfRoleFilterByRoleGuidInclude(String searchRoleGuid, List<String> matchRoleGuids,
			List<Integer> orgId);

	public List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidInclude(String searchRoleGuid,
			List<String> matchRoleGuids, List<Integer> orgId);

	@Deprecated
	public List<UserDTO> getUsersOfRoleFilterByRoleGuidExlude(String searchRoleGuid, List<String> mismatchRoleGuids,
			List<Integer> orgId);

	public List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidExclude(String searchRoleGuid,
			List<String> mismatchRoleGuids, List<Integer> orgId);

	@Deprecated
	public List<UserDTO> getUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> realmGuids,
			boolean includeInactive, String memberRoleName, List<Integer> userOrgIds);

	public List<UserDTO> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> realmGuids,
			boolean includeInactive, String memberRoleName, List<Integer> userOrgIds);

	/**
	 * Org-based user lookup with no role parameter and no deprecated twin.
	 */
	public List<UserDTO> getUsersOfOrgByIds(Collection<Integer> searchOrgIds, List<Integer> userOrgIds);

	public List<RoleDTO> getRolesOfRoleByGuid(String roleGuid, Collection<String> memberRoleGuids,
			boolean includeDerived, List<Integer> userOrgIds);

	public List<RoleDTO> getRolesOfRoleByName(String roleName, Collection<String> memberRoleGuids,
			Collection<String> realmGuids, boolean includeDerived, List<Integer> orgIds);

	/**
	 * getRolesOfMemberById has two overloads of different arity: one filters by realm and
	 * member-role guid collections with includeDerived, the other takes a single roleGuid.
	 */
	public List<RoleDTO> getRolesOfMemberByGuid(Integer memberType, String memberGuid, Collection<String> realmGuids,
			boolean includeDerived, List<Integer> orgIds);

	public List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> realmGuids,
			Collection<String> memberRoleGuids, boolean includeDerived, List<Integer> orgIds);

	public List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, String roleGuid,
			List<Integer> orgIds);

	/**
	 * The guid variant takes an extra memberRealmGuids collection that the id variant below lacks.
	 */
	public List<RoleDTO> getRolesOfOrgByGuids(Collection<String> searchOrgGuids, Collection<String> realmGuids,
			Collection<String> memberRealmGuids, boolean includeDerivedRealms);

	public List<RoleDTO> getRolesOfOrgByIds(Collection<Integer> searchOrgIds, Collection<String> realmGuids,
			boolean includeDerivedRealms);

	/**
	 * Deprecated password change returning a primitive boolean; it is the only method here that
	 * takes a PwdChangeDTO.
	 */
	@Deprecated
	public boolean changePwd(PwdChangeDTO pwdChange);

	public List<RoleDTO> getRolesByOrgIds(Collection<Integer> orgIds);

	public List<RoleDTO> getRolesByOrgGuids(Collection<String> orgGuids);

	@Deprecated
	public List<RealmDTO> getRealmsOfUserByGuid(String userGuid);

	/**
	 * Non-deprecated lookup that takes the same single user guid as getRealmsOfUserByGuid above.
	 */
	public List<RealmDTO> listManagedRealmsOfUser(String userGuid);

	public List<OrgDTO> getOrgsOfRealmByGuid(String realmGuid);

	public List<UserDTO> getUsersOfRealmByGuid(String realmGuid);

	/**
	 * Paged counterpart of getUsersOfRealmByGuid, returning one Spring Data Page per call.
	 */
	public Page<UserDTO> pageUsersOfRealmByGuid(int page, int pageSize, String realmGuid);

	public List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid);

	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid);

	/**
	 * Overload that adds a boxed Boolean isMenu, so null is also a value callers can pass; the
	 * two-argument form leaves that choice out.
	 */
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid, Boolean isMenu);

	public List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid);

	public List<RoleDTO> getRolesOfRealms(List<String> realmGuids, List<Integer> orgIds);

	/**
	 * Paged counterpart of getRolesOfRealms with the same realm and org lists.
	 */
	public Page<RoleDTO> pageRolesOfRealms(int page, int pageSize, List<String> realmGuids, List<Integer> orgIds);

	/**
	 * Grants a function to a role, with primitive optFunType and priority. The result is a boxed
	 * Boolean, so callers unboxing it must allow for null. delAuth below works on the same
	 * function and role guid pair.
	 */
	public Boolean addAuth(int optFunType, String functionGuid, String roleGuid, int priority);

	public Boolean delAuth(String functionGuid, String roleGuid);

	public List<FunctionDTO> getRoleFunction(String roleGuid, String appGuid);

	public String getUserLoginPwdByLoginName(String loginName);

	/**
	 * The deprecated form targets one org guid with member and auth flags; the overload below
	 * takes a list of target org ids and separate flags for sub-roles, users and authorizations.
	 */
	@Deprecated
	public RoleDTO duplicateRole(String srcRoleGuid, boolean addMember, boolean clearMember, boolean addAuth,
			String orgGuid);

	public RoleDTO duplicateRole(String srcRoleGuid, List<Integer> toOrgIds, boolean copySubRole, boolean copyUser,
			boolean copyAuth);

	/**
	 * duplicateRoleWithDescendants and duplicateRoleWithMember each return a single RoleDTO even
	 * when toOrgIds lists several orgs.
	 */
	public RoleDTO duplicateRoleWithDescendants(String roleParentGuid, List<Integer> toOrgIds, String suffix,
			boolean cleanExistingChild, String name);

	public RoleDTO duplicateRoleWithMember(String srcRoleGuid, boolean addExistingMember, boolean maxSortNoForNew,
			List<Integer> toOrgIds, boolean duplicateAuth, boolean cleanExistingAuth, boolean addUser,
			boolean addSubRole, String name);

	/**
	 * Overload of getFunctionsOfAppByGuid that adds a boxed Boolean menuAuth.
	 */
	public List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid, Boolean menuAuth);

	@Deprecated
	public List<UserDTO> getUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean includeSubRole,
			List<Integer> userCenterOrgIds, Collection<Integer> queryOrgIds, boolean includeSubOrg, List<Integer> orgIds);

	public List<UserDTO> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean includeSubRole,
			List<Integer> userCenterOrgIds, Collection<Integer> queryOrgIds, boolean includeSubOrg, List<Integer> orgIds);

	/**
	 * Overload of isUserByLoginNameInRoleByName with a searchSubRole flag placed between the user
	 * and role names; a call with two Strings binds to the other overload instead.
	 */
	public boolean isUserByLoginNameInRoleByName(String userName, boolean searchSubRole, String roleName);

	/**
	 * Takes a user guid together with a role name, unlike the id- or guid-keyed role checks above.
	 */
	public boolean isUserDirectMemberOfRole(String userGuid, String roleName);

}
