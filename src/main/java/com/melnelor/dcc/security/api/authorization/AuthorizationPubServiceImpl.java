/*
 * Implements role administration and role-based lookups as plain SQL on sec_role, sec_role_member
 * and sec_role_function, and hands user, org, realm and password work to AccountPubService.
 * Membership rows hold a role guid, a member type and a member guid, and the member type tells
 * user members from role members. walk follows these rows one level or transitively, either down
 * to members or up to the roles that contain them. Most public queries combine roles, walk,
 * usersOfRoles and the in-memory org filters inOrgs and orgsOfUsers, so a change in one helper
 * affects many public methods.
 */
package com.melnelor.dcc.security.api.authorization;

import static com.melnelor.dcc.security.api.account.AccountPubServiceImpl.args;
import static com.melnelor.dcc.security.api.account.AccountPubServiceImpl.first;
import static com.melnelor.dcc.security.api.account.AccountPubServiceImpl.insert;
import static com.melnelor.dcc.security.api.account.AccountPubServiceImpl.node;
import static com.melnelor.dcc.security.api.account.AccountPubServiceImpl.pageOf;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.AccountPubService;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 授权服务: 角色、角色成员、注册域与功能授权; 用户、机构与密码交由AccountPubService
 */
@Service
public class AuthorizationPubServiceImpl implements AuthorizationPubService {

	/**
	 * Maps sec_role columns onto RoleDTO properties by name, matching underscores to camel case
	 * (sort_no to sortNo).
	 */
	private static final RowMapper<RoleDTO> ROLE = new BeanPropertyRowMapper<>(RoleDTO.class);
	/**
	 * SQL fragment that yields the next sort number in role :r: one more than the highest, 1 for
	 * an empty role, and never above RoleMember.MAX_SORTNO. Example: members at 1, 2 and 5 give 6.
	 * Every caller must bind :r to the role guid.
	 */
	private static final String NEXT_SORT = "(select least(coalesce(max(sort_no), 0) + 1, " + RoleMember.MAX_SORTNO + ") from sec_role_member where role_guid = :r)";

	/**
	 * These two fields are the only state; nothing is cached, so every lookup reads the database
	 * or AccountPubService afresh.
	 */
	private final NamedParameterJdbcTemplate jdbc;
	private final AccountPubService account;

	public AuthorizationPubServiceImpl(NamedParameterJdbcTemplate jdbc, AccountPubService account) {
		this.jdbc = jdbc;
		this.account = account;
	}

	private static boolean none(Collection<?> values) {
		// Null and empty mean the same thing wherever a filter list is optional: no filtering.
		return values == null || values.isEmpty();
	}

	private static String in(String column, Collection<?> values) {
		// Adds an IN condition only for a non-empty list and names the parameter after the column,
		// so the caller must put the list under that same key. Example: in("org_id", [3, 5]) gives
		// " and org_id in (:org_id)", which Spring expands to two placeholders.
		return none(values) ? "" : " and " + column + " in (:" + column + ")";
	}

	/** Roles; empty realmGuids or orgIds do not filter */
	private List<RoleDTO> roles(String where, Collection<String> realmGuids, Collection<Integer> orgIds, Object... kv) {
		// where is spliced into the SQL verbatim, so it holds only fragments built in this class,
		// and all values travel through kv.
		Map<String, Object> args = args(kv);
		// Put even when null: the template ignores map entries the SQL does not name, and in()
		// decides whether the SQL names them.
		args.put("realm_guid", realmGuids);
		args.put("org_id", orgIds);
		// Ordering by sort_no then id gives a stable order, with ties on sort_no broken by id.
		return jdbc.query("select * from sec_role where " + where + in("realm_guid", realmGuids) + in("org_id", orgIds) + " order by sort_no, id", args, ROLE);
	}

	private static List<String> guids(List<RoleDTO> roles) {
		return roles.stream().map(RoleDTO::getGuid).toList();
	}

	/** Roles of members (up) or members of roles; memberType first, then sub-roles */
	private Set<String> walk(Collection<String> guids, Integer memberType, boolean up, boolean recursive) {
		// An ordered set that records every guid reached, in discovery order, level by level.
		Set<String> found = new LinkedHashSet<>();
		// Each pass queries one level, and after the first pass only role members can lead
		// further. Without recursive, the loop stops as soon as anything is found, so only the
		// direct level is returned; an empty level also ends the loop. Example going up from user
		// U in role R1, where R1 is a member of R0: pass one finds R1, pass two finds R0, and pass
		// three finds nothing.
		for (Collection<String> level = guids; !level.isEmpty() && (recursive || found.isEmpty()); memberType = RoleMember.MEMBER_TYPE_ROLE) {
			// With up, reads the containing roles of the level's members; otherwise reads the
			// members of the level's roles.
			level = jdbc.queryForList(up ? "select role_guid from sec_role_member where member_type = :t and member_guid in (:g)" : "select member_guid from sec_role_member where member_type = :t and role_guid in (:g)", args("t", memberType, "g", level), String.class);
			// Drops guids already seen while adding new ones, so a cycle between roles cannot loop
			// forever and each guid appears once. The starting guids appear in the result only if
			// a cycle leads back to them.
			level.removeIf(g -> !found.add(g));
		}
		return found;
	}

	/** User members, also of sub-roles with includeSubRole */
	private List<UserDTO> usersOfRoles(Collection<String> roleGuids, boolean includeSubRole, boolean normal, boolean includeInactive, Collection<Integer> orgIds) {
		// Works on a copy, so the caller's collection is not modified.
		Set<String> roles = new LinkedHashSet<>(roleGuids);
		if (includeSubRole) {
			// Adds every role below the given ones, at any depth.
			roles.addAll(walk(roleGuids, RoleMember.MEMBER_TYPE_ROLE, false, true));
		}
		// Takes only direct user members of the collected roles. A user is kept if normal is off
		// or the state is normal, and if includeInactive is on or the user is not locked. The org
		// filter runs last.
		return inOrgs(account.getUsers(walk(roles, RoleMember.MEMBER_TYPE_USER, false, false)).stream()
				.filter(u -> (!normal || Integer.valueOf(User.STATE_NORMAL).equals(u.getState())) && (includeInactive || !Boolean.TRUE.equals(u.getIsLocked()))).toList(), orgIds);
	}

	/** Users with a membership in orgIds, if given */
	private List<UserDTO> inOrgs(List<UserDTO> users, Collection<Integer> orgIds) {
		// When orgIds is given, this calls getUserOrg once per user, so cost grows with the list;
		// a user passes if any of their orgs is in orgIds.
		return users.stream().filter(u -> none(orgIds) || account.getUserOrg(u.getId()).stream().anyMatch(o -> orgIds.contains(o.getId()))).toList();
	}

	/** Users kept (include) or dropped when members of filterRoleGuids */
	private List<UserDTO> usersFiltered(List<String> roleGuids, List<String> filterRoleGuids, boolean include, boolean normal, List<Integer> orgIds) {
		// Only direct user members of the filter roles count; roles below them are not searched.
		Set<String> filter = walk(filterRoleGuids, RoleMember.MEMBER_TYPE_USER, false, false);
		// Locked users are kept here. Example: the search role has A and B and the filter role has
		// B; include gives [B] and exclude gives [A].
		return usersOfRoles(roleGuids, false, normal, true, orgIds).stream().filter(u -> none(filterRoleGuids) || filter.contains(u.getGuid()) == include).toList();
	}

	private List<String> named(List<String> roleNames) {
		// Returns null for no names, which usersFiltered reads as no filter. Names match roles in
		// any realm or org, and a name shared by several roles yields all their guids.
		return none(roleNames) ? null : guids(roles("name in (:n)", null, null, "n", roleNames));
	}

	private List<UserDTO> usersOfMemberRole(String roleName, Collection<String> realmGuids, boolean includeInactive, String memberRoleName, List<Integer> userOrgIds, boolean normal) {
		// Parent roles are the roles named roleName within the given realms.
		List<String> parents = guids(roles("name = :n", realmGuids, null, "n", roleName));
		// Looks one level below the parents for roles named memberRoleName and returns their
		// direct users. Example: parent "Dept" with sub-roles "Head" and "Clerk", asked for
		// "Head", gives only the users of that "Head".
		return usersOfRoles(guids(roles("name = :m and guid in (:p)", null, null, "m", memberRoleName, "p", walk(parents, RoleMember.MEMBER_TYPE_ROLE, false, false))), false, normal, includeInactive, userOrgIds);
	}

	private List<UserDTO> usersOfRolesInOrgs(Collection<String> roleGuids, boolean includeSubRole, List<Integer> userCenterOrgIds, Collection<Integer> queryOrgIds, boolean includeSubOrg, List<Integer> orgIds, boolean normal) {
		// With includeSubOrg, queryOrgIds is replaced by the ids getOrgsByUnitIdsRecursion returns
		// for it; otherwise it is used as given.
		List<Integer> queryOrgs = none(queryOrgIds) || !includeSubOrg ? null : account.getOrgsByUnitIdsRecursion(new ArrayList<>(queryOrgIds)).stream().map(OrgDTO::getId).toList();
		// Applies three org filters in turn: userCenterOrgIds, then the query orgs, then orgIds. A
		// user must match every filter that is not empty, and locked users are included.
		return inOrgs(inOrgs(usersOfRoles(roleGuids, includeSubRole, normal, true, userCenterOrgIds), queryOrgs == null ? queryOrgIds : queryOrgs), orgIds);
	}

	/** Orgs of the users, among orgIds if given */
	private List<OrgDTO> orgsOfUsers(List<UserDTO> users, Collection<Integer> orgIds) {
		// Reads memberships straight from sec_org_user for all users in one query, then loads
		// those orgs through AccountPubService.
		return account.getOrgs(jdbc.queryForList("select org_id from sec_org_user where user_id in (:u)", args("u", users.stream().map(UserDTO::getId).toList()), Integer.class))
				.stream().filter(o -> none(orgIds) || orgIds.contains(o.getId())).toList();
	}

	/** 注册域及其下级 */
	private List<RealmDTO> realms(Collection<String> realmGuids) {
		// Loads all realms once; result starts with the requested realms and grows while the loop
		// walks it, so children are reached breadth-first.
		List<RealmDTO> all = account.getAllRealms(), result = new ArrayList<>(all.stream().filter(r -> realmGuids.contains(r.getGuid())).toList());
		// size() is read again on each pass, so children appended below are visited in turn.
		// Example: asking for A, with B under A and C under B, gives [A, B, C].
		for (int i = 0; i < result.size(); i++) {
			String parent = result.get(i).getGuid();
			// The contains check keeps each realm once and stops a parent cycle from growing the
			// list forever.
			all.stream().filter(r -> parent.equals(r.getParentGuid()) && !result.contains(r)).forEach(result::add);
		}
		return result;
	}

	private Collection<String> realmGuids(Collection<String> realmGuids, boolean includeDerivedRealms) {
		// Returns the input unchanged, null included, unless expansion is requested and there is
		// something to expand.
		return none(realmGuids) || !includeDerivedRealms ? realmGuids : realms(realmGuids).stream().map(RealmDTO::getGuid).toList();
	}

	private List<FunctionDTO> functions(Collection<String> roleGuids, String appGuid, Boolean isMenu) {
		// A null roleGuids drops the role condition entirely, so every function qualifies; a null
		// appGuid or isMenu likewise drops its condition. isMenu true selects INTERAL_TYPE_MENU
		// and false selects INTERAL_TYPE_BUTTON.
		return jdbc.query("select * from sec_function where " + (roleGuids == null ? "1 = 1" : "guid in (select function_guid from sec_role_function where role_guid in (:r))") + (appGuid == null ? "" : " and app_guid = :a")
				+ (isMenu == null ? "" : " and internal_type = :t") + " order by sort_no, id", args("r", roleGuids, "a", appGuid, "t", Boolean.TRUE.equals(isMenu) ? Function.INTERAL_TYPE_MENU : Function.INTERAL_TYPE_BUTTON), new BeanPropertyRowMapper<>(FunctionDTO.class));
	}

	private boolean inRole(String userColumn, Object user, String roleColumn, Object role, boolean searchSubRole) {
		// Column names are concatenated into the SQL text while values are bound, so callers pass
		// only fixed column names. A value matching several roles or users checks all of them.
		List<String> roles = jdbc.queryForList("select guid from sec_role where " + roleColumn + " = :r", args("r", role), String.class);
		List<String> users = jdbc.queryForList("select guid from sec_user where " + userColumn + " = :u", args("u", user), String.class);
		// Locked and non-normal users still count; with searchSubRole, membership through a role
		// below also counts.
		return usersOfRoles(roles, searchSubRole, false, true, null).stream().anyMatch(u -> users.contains(u.getGuid()));
	}

	/** A copy per org (none: the source's), the last returned; each flag copies what it names */
	private RoleDTO duplicate(String srcRoleGuid, List<Integer> toOrgIds, String name, String suffix, boolean subRoles, boolean users, boolean auth, boolean descendants) {
		// src must exist, because its fields are read without a check.
		RoleDTO src = getRoleByGuid(srcRoleGuid), copy = null;
		for (Integer orgId : none(toOrgIds) ? Arrays.asList(src.getOrgId()) : toOrgIds) {
			copy = new RoleDTO();
			// id and guid are left out so that addRole gives the copy a fresh guid and a new id;
			// other properties come from the source.
			BeanUtils.copyProperties(src, copy, "id", "guid");
			copy.setOrgId(orgId);
			// Example: a null name with suffix "-2" turns "Audit" into "Audit-2".
			copy.setName((name == null ? src.getName() : name) + (suffix == null ? "" : suffix));
			addRole(copy);
			// Direct sub-roles only. subRoles adds these same roles as shared members, while
			// descendants makes new copies of them.
			Set<String> subs = walk(List.of(srcRoleGuid), RoleMember.MEMBER_TYPE_ROLE, false, false);
			if (subRoles) {
				addMembersToRole(copy.getGuid(), RoleMember.MEMBER_TYPE_ROLE, subs);
			}
			if (users) {
				addMembersToRole(copy.getGuid(), RoleMember.MEMBER_TYPE_USER, walk(List.of(srcRoleGuid), RoleMember.MEMBER_TYPE_USER, false, false));
			}
			if (auth) {
				// Copies every grant of the source in one statement, keeping opt_fun_type and
				// priority.
				jdbc.update("insert into sec_role_function (role_guid, function_guid, opt_fun_type, priority) select :c, function_guid, opt_fun_type, priority from sec_role_function where role_guid = :s", args("c", copy.getGuid(), "s", srcRoleGuid));
			}
			// Each direct sub-role is copied into the same org with the same suffix, and its own
			// sub-roles are copied in turn because descendants stays true. Each copy becomes a
			// member of the new role. Nested copies keep their own names, take users only when
			// users is set, and never share sub-roles or copy grants.
			for (String sub : descendants ? subs : Set.<String>of()) {
				addMembersToRole(copy.getGuid(), RoleMember.MEMBER_TYPE_ROLE, List.of(duplicate(sub, List.of(orgId), null, suffix, false, users, false, true).getGuid()));
			}
		}
		// Example: toOrgIds [7, 9] creates two roles and returns the one in org 9.
		return copy;
	}

	@Override
	public RoleDTO addRole(RoleDTO role) {
		// Keeps a guid the caller already set and generates a random UUID otherwise; the passed
		// role itself is changed and returned.
		if (role.getGuid() == null) {
			role.setGuid(UUID.randomUUID().toString());
		}
		// The value returned by insert for sec_role is stored as the role id.
		role.setId(insert(jdbc, "sec_role", role));
		return role;
	}

	@Override
	public void deleteRole(String roleGuid) {
		// One parameter map serves all three deletes.
		Map<String, Object> args = args("g", roleGuid);
		jdbc.update("delete from sec_role where guid = :g", args);
		// AND binds tighter than OR, so this removes the rows where the role is the parent and the
		// rows where it is a role member of another role; user rows that happen to carry the same
		// guid stay.
		jdbc.update("delete from sec_role_member where role_guid = :g or member_type = " + RoleMember.MEMBER_TYPE_ROLE + " and member_guid = :g", args);
		jdbc.update("delete from sec_role_function where role_guid = :g", args);
	}

	@Override
	public RoleDTO modifyRole(RoleDTO role) {
		// Parameters come from RoleDTO getters by name. guid only selects the row, so it cannot be
		// changed here, and fields left null are written as null.
		jdbc.update("update sec_role set name = :name, role_type = :roleType, realm_guid = :realmGuid, org_id = :orgId, sort_no = :sortNo where guid = :guid", new BeanPropertySqlParameterSource(role));
		// Reads the row back instead of returning the argument.
		return getRoleByGuid(role.getGuid());
	}

	@Override
	public RoleDTO getRoleByGuid(String roleGuid) {
		return first(roles("guid = :g", null, null, "g", roleGuid));
	}

	@Override
	public RoleDTO getRoleByName(String roleName) {
		return first(getRolesByName(roleName));
	}

	@Override
	public List<RoleDTO> getRoleByIds(List<Integer> roleId) {
		return roles("id in (:ids)", null, null, "ids", roleId);
	}

	@Override
	public List<RoleDTO> getRolesByGuids(Collection<String> roleGuids) {
		return roles("guid in (:g)", null, null, "g", roleGuids);
	}

	@Override
	public List<RoleDTO> getRolesByType(Integer roleType) {
		return roles("role_type = :t", null, null, "t", roleType);
	}

	@Override
	public List<RoleDTO> getRolesByName(String roleName) {
		return roles("name = :n", null, null, "n", roleName);
	}

	@Override
	public Page<RoleDTO> searchRole(int page, int pageSize, Integer roleType, String roleName, Collection<String> realmGuids) {
		// Both conditions are optional. The name matches as a substring through LIKE, so % or _ in
		// roleName act as wildcards. The full matching list is fetched before pageOf gets it.
		return pageOf(roles((roleType == null ? "1 = 1" : "role_type = :t") + (roleName == null ? "" : " and name like :n"), realmGuids, null, "t", roleType, "n", "%" + roleName + "%"), page, pageSize);
	}

	@Override
	public void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids) {
		for (String memberGuid : memberGuids) {
			// Selecting from sec_role inserts nothing when the role does not exist, and NOT EXISTS
			// skips a member already present, so repeated calls add no duplicates. Each new member
			// gets NEXT_SORT, which places it last. One statement runs per member.
			jdbc.update("insert into sec_role_member (role_guid, member_type, member_guid, sort_no) select guid, :t, :m, " + NEXT_SORT + " from sec_role where guid = :r and not exists (select 1 from sec_role_member where role_guid = :r and member_type = :t and member_guid = :m)",
					args("r", roleGuid, "t", memberType, "m", memberGuid));
		}
	}

	@Override
	public void addUsersToRole(String roleGuid, Collection<Integer> memberUserIds) {
		// Memberships are stored by guid, so user ids are first resolved through
		// AccountPubService.
		addMembersToRole(roleGuid, RoleMember.MEMBER_TYPE_USER, account.getUsers(memberUserIds).stream().map(UserDTO::getGuid).toList());
	}

	@Override
	public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids) {
		// Matches on member guid alone, whatever the member type.
		jdbc.update("delete from sec_role_member where role_guid = :r and member_guid in (:m)", args("r", roleGuid, "m", memberGuids));
	}

	@Override
	public void deleteUsersFromRole(String roleGuid, Collection<Integer> memberUserIds) {
		deleteMembersFromRole(roleGuid, account.getUsers(memberUserIds).stream().map(UserDTO::getGuid).toList());
	}

	@Override
	public void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		// Goes through addMembersToRole role by role, so missing roles and existing memberships
		// are skipped.
		roleGuids.forEach(roleGuid -> addMembersToRole(roleGuid, memberType, List.of(memberGuid)));
	}

	@Override
	public void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
		jdbc.update("delete from sec_role_member where role_guid in (:r) and member_type = :t and member_guid = :m", args("r", roleGuids, "t", memberType, "m", memberGuid));
	}

	@Override
	public void changeRoleMemberSort(String roleGuid, Integer memberId) {
		// Moves the user with this id to the end of the role by giving it the next sort number.
		// Example: sort numbers 1 to 5 with the user at 2 give the user 6. Only user members are
		// matched.
		jdbc.update("update sec_role_member set sort_no = " + NEXT_SORT + " where role_guid = :r and member_type = " + RoleMember.MEMBER_TYPE_USER + " and member_guid in (select guid from sec_user where id = :u)", args("r", roleGuid, "u", memberId));
	}

	@Override
	public boolean isUserByIdInRoleByGuid(String userGuid, Integer roleId) {
		// Matches the user by guid and the role by id, and searches sub-roles.
		return inRole("guid", userGuid, "id", roleId, true);
	}

	@Override
	public boolean isUserByIdInRoleByName(String userName, Integer roleId) {
		// Matches the user by login_name and the role by id, and searches sub-roles.
		return inRole("login_name", userName, "id", roleId, true);
	}

	@Override
	public boolean isUserByLoginNameInRoleByGuid(String userGuid, String roleLoginName) {
		// Matches the user by guid and the role by name, and searches sub-roles.
		return inRole("guid", userGuid, "name", roleLoginName, true);
	}

	@Override
	public boolean isUserByLoginNameInRoleByName(String userName, String roleLoginName) {
		return isUserByLoginNameInRoleByName(userName, true, roleLoginName);
	}

	@Override
	public List<OrgDTO> getOrgsOfRoleByGuids(Collection<String> roleGuid, boolean includeDerived, List<Integer> orgIds) {
		// includeDerived adds users of all roles below; locked and non-normal users count.
		return orgsOfUsers(usersOfRoles(roleGuid, includeDerived, false, true, null), orgIds);
	}

	@Override
	public List<OrgDTO> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuid, boolean includeDerived, Integer userId, List<Integer> userOrgIds) {
		// Empty when the user is not a member of these roles.
		return orgsOfUsers(usersOfRoles(roleGuid, includeDerived, false, true, null).stream().filter(u -> u.getId().equals(userId)).toList(), userOrgIds);
	}

	@Override
	public List<OrgDTO> getOrgsOfUserById(Integer userId, List<Integer> userOrgIds) {
		// The user must exist, because List.of rejects a null element.
		return orgsOfUsers(List.of(account.getUser(userId)), userOrgIds);
	}

	@Override
	public List<OrgDTO> getOrgsOfRoleByNameAndOrgById(String searchName, Collection<String> sourceRealmGuid, Integer centralOrgId, boolean searchTree) {
		// searchTree widens the central org to whatever getOrgsByUnitIdsRecursion returns for it;
		// centralOrgId must not be null, because List.of rejects null.
		List<Integer> orgIds = searchTree ? account.getOrgsByUnitIdsRecursion(List.of(centralOrgId)).stream().map(OrgDTO::getId).toList() : List.of(centralOrgId);
		// Roles are matched by name within the realms, and the orgs of their direct users are kept
		// if they are among orgIds.
		return orgsOfUsers(usersOfRoles(guids(roles("name = :n", sourceRealmGuid, null, "n", searchName)), false, false, true, null), orgIds);
	}

	@Override
	public List<TreeNodeDTO> getOrgsWithUsersWithRolesByRoleNameAndOrgId(String searchName, Collection<String> sourceRealmGuid, Integer centralOrgId, boolean searchTree, int maxDepth) {
		// Org ids within maxDepth of the central org, as getOrgChildren returns them; an org
		// outside this list is left out even when the search found it.
		List<Integer> depth = account.getOrgChildren(centralOrgId, maxDepth, Org.QUERY_TYPE_ALL, false).stream().map(OrgDTO::getId).toList();
		List<UserDTO> users = usersOfRoles(guids(roles("name = :n", sourceRealmGuid, null, "n", searchName)), false, false, true, null);
		List<TreeNodeDTO> nodes = new ArrayList<>();
		for (OrgDTO org : getOrgsOfRoleByNameAndOrgById(searchName, sourceRealmGuid, centralOrgId, searchTree)) {
			if (org.getId().equals(centralOrgId) || depth.contains(org.getId())) {
				// Each kept org yields one node under its parent guid, followed by one node per
				// role user in that org, parented to the org guid; a user in several kept orgs
				// appears under each.
				nodes.add(node(org.getGuid(), org.getParentGuid(), org.getFullName(), "org", true, null));
				inOrgs(users, List.of(org.getId())).forEach(u -> nodes.add(node(u.getGuid(), org.getGuid(), u.getUserName(), "user", false, null)));
			}
		}
		return nodes;
	}

	@Override
	public List<UserDTO> getUsersOfRoleByGuids(Collection<String> roleGuid, boolean includeInactive, List<Integer> userOrgIds) {
		// get variants pass normal false and listNormal variants pass true; otherwise each pair
		// runs the same lookup.
		return usersOfRoles(roleGuid, false, false, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByGuids(Collection<String> roleGuid, boolean includeInactive, List<Integer> userOrgIds) {
		return usersOfRoles(roleGuid, false, true, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByGuid(String roleGuid, Collection<String> realmGuids, boolean includeInactive, List<Integer> userOrgIds) {
		// realmGuids narrows the guid lookup, so a role outside those realms yields no users.
		return usersOfRoles(guids(roles("guid = :g", realmGuids, null, "g", roleGuid)), false, false, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> realmGuids, boolean includeInactive, List<Integer> userOrgIds) {
		return usersOfRoles(guids(roles("guid = :g", realmGuids, null, "g", roleGuid)), false, true, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> realmGuids, boolean includeInactive, Collection<Integer> searchOrgIds, List<Integer> userOrgIds) {
		// searchOrgIds filters roles by their own org_id, while userOrgIds filters users by their
		// memberships.
		return usersOfRoles(guids(roles("name = :n", realmGuids, searchOrgIds, "n", roleName)), false, false, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByNameAndOrgByIds(String roleName, Collection<String> realmGuids, boolean includeInactive, Collection<Integer> searchOrgIds, List<Integer> userOrgIds) {
		return usersOfRoles(guids(roles("name = :n", realmGuids, searchOrgIds, "n", roleName)), false, true, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByName(String roleName, Collection<String> realmGuids, boolean includeInactive, List<Integer> userOrgIds) {
		return usersOfRoles(guids(roles("name = :n", realmGuids, null, "n", roleName)), false, false, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByName(String roleName, Collection<String> realmGuids, boolean includeInactive, List<Integer> userOrgIds) {
		return usersOfRoles(guids(roles("name = :n", realmGuids, null, "n", roleName)), false, true, includeInactive, userOrgIds);
	}

	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleNameInclude(String searchRoleName, List<String> matchRoleNames, List<Integer> orgId) {
		// Names resolve to guids across all realms. An empty or null match list returns all direct
		// users of the role, and so do match names that fit no role.
		return usersFiltered(named(List.of(searchRoleName)), named(matchRoleNames), true, false, orgId);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleNameInclude(String searchRoleName, List<String> matchRoleNames, List<Integer> orgId) {
		return usersFiltered(named(List.of(searchRoleName)), named(matchRoleNames), true, true, orgId);
	}

	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleNameExclude(String searchRoleName, List<String> mismatchRoleNames, List<Integer> orgId) {
		return usersFiltered(named(List.of(searchRoleName)), named(mismatchRoleNames), false, false, orgId);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleNameExclude(String searchRoleName, List<String> mismatchRoleNames, List<Integer> orgId) {
		return usersFiltered(named(List.of(searchRoleName)), named(mismatchRoleNames), false, true, orgId);
	}

	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleGuidInclude(String searchRoleGuid, List<String> matchRoleGuids, List<Integer> orgId) {
		// Same as the name variants, but the guids are used directly, so no name lookup takes
		// place.
		return usersFiltered(List.of(searchRoleGuid), matchRoleGuids, true, false, orgId);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidInclude(String searchRoleGuid, List<String> matchRoleGuids, List<Integer> orgId) {
		return usersFiltered(List.of(searchRoleGuid), matchRoleGuids, true, true, orgId);
	}

	@Override
	public List<UserDTO> getUsersOfRoleFilterByRoleGuidExlude(String searchRoleGuid, List<String> mismatchRoleGuids, List<Integer> orgId) {
		return usersFiltered(List.of(searchRoleGuid), mismatchRoleGuids, false, false, orgId);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleFilterByRoleGuidExclude(String searchRoleGuid, List<String> mismatchRoleGuids, List<Integer> orgId) {
		return usersFiltered(List.of(searchRoleGuid), mismatchRoleGuids, false, true, orgId);
	}

	@Override
	public List<UserDTO> getUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> realmGuids, boolean includeInactive, String memberRoleName, List<Integer> userOrgIds) {
		// Locked users follow includeInactive, and non-normal users are kept.
		return usersOfMemberRole(roleName, realmGuids, includeInactive, memberRoleName, userOrgIds, false);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> realmGuids, boolean includeInactive, String memberRoleName, List<Integer> userOrgIds) {
		return usersOfMemberRole(roleName, realmGuids, includeInactive, memberRoleName, userOrgIds, true);
	}

	@Override
	public List<UserDTO> getUsersOfOrgByIds(Collection<Integer> searchOrgIds, List<Integer> userOrgIds) {
		// Users of the searched orgs as AccountPubService returns them, narrowed to those also in
		// userOrgIds.
		return inOrgs(account.getOrgUsers(searchOrgIds), userOrgIds);
	}

	@Override
	public List<RoleDTO> getRolesOfRoleByGuid(String roleGuid, Collection<String> memberRoleGuids, boolean includeDerived, List<Integer> userOrgIds) {
		// Direct sub-roles, or all roles below with includeDerived, filtered by org_id in SQL and
		// by memberRoleGuids in memory.
		return roles("guid in (:g)", null, userOrgIds, "g", walk(List.of(roleGuid), RoleMember.MEMBER_TYPE_ROLE, false, includeDerived)).stream().filter(r -> none(memberRoleGuids) || memberRoleGuids.contains(r.getGuid())).toList();
	}

	@Override
	public List<RoleDTO> getRolesOfRoleByName(String roleName, Collection<String> memberRoleGuids, Collection<String> realmGuids, boolean includeDerived, List<Integer> orgIds) {
		// Starts from every role named roleName within the realms, then filters as
		// getRolesOfRoleByGuid does.
		return roles("guid in (:g)", null, orgIds, "g", walk(guids(roles("name = :n", realmGuids, null, "n", roleName)), RoleMember.MEMBER_TYPE_ROLE, false, includeDerived)).stream().filter(r -> none(memberRoleGuids) || memberRoleGuids.contains(r.getGuid())).toList();
	}

	@Override
	public List<RoleDTO> getRolesOfMemberByGuid(Integer memberType, String memberGuid, Collection<String> realmGuids, boolean includeDerived, List<Integer> orgIds) {
		// The roles containing the member, plus with includeDerived the roles containing those at
		// any height; the realm and org filters apply to the roles found.
		return roles("guid in (:g)", realmGuids, orgIds, "g", walk(List.of(memberGuid), memberType, true, includeDerived));
	}

	@Override
	public List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> realmGuids, Collection<String> memberRoleGuids, boolean includeDerived, List<Integer> orgIds) {
		// The guid comes from sec_role for role members and from sec_user for any other member
		// type.
		String memberGuid = first(jdbc.queryForList("select guid from " + (memberType == RoleMember.MEMBER_TYPE_ROLE ? "sec_role" : "sec_user") + " where id = :id", args("id", memberId), String.class));
		return getRolesOfMemberByGuid(memberType, memberGuid, realmGuids, includeDerived, orgIds).stream().filter(r -> none(memberRoleGuids) || memberRoleGuids.contains(r.getGuid())).toList();
	}

	@Override
	public List<RoleDTO> getRolesOfMemberById(Integer memberType, Integer memberId, String roleGuid, List<Integer> orgIds) {
		// A non-null roleGuid keeps only that role among the member's direct roles.
		return getRolesOfMemberById(memberType, memberId, null, roleGuid == null ? null : List.of(roleGuid), false, orgIds);
	}

	@Override
	public List<RoleDTO> getRolesOfOrgByGuids(Collection<String> searchOrgGuids, Collection<String> realmGuids, Collection<String> memberRealmGuids, boolean includeDerivedRealms) {
		Collection<String> memberRealms = realmGuids(memberRealmGuids, includeDerivedRealms);
		// Both realm lists may be widened to sub-realms. realmGuids filters in SQL, and
		// memberRealmGuids filters in memory, dropping roles with no realm when it is given.
		return roles("org_id in (select id from sec_org where guid in (:o))", realmGuids(realmGuids, includeDerivedRealms), null, "o", searchOrgGuids).stream().filter(r -> none(memberRealms) || r.getRealmGuid() != null && memberRealms.contains(r.getRealmGuid())).toList();
	}

	@Override
	public List<RoleDTO> getRolesOfOrgByIds(Collection<Integer> searchOrgIds, Collection<String> realmGuids, boolean includeDerivedRealms) {
		return roles("org_id in (:o)", realmGuids(realmGuids, includeDerivedRealms), null, "o", searchOrgIds);
	}

	@Override
	public boolean changePwd(PwdChangeDTO pwdChange) {
		return account.changePwd(pwdChange);
	}

	@Override
	public List<RoleDTO> getRolesByOrgIds(Collection<Integer> orgIds) {
		return getRolesOfOrgByIds(orgIds, null, false);
	}

	@Override
	public List<RoleDTO> getRolesByOrgGuids(Collection<String> orgGuids) {
		return getRolesOfOrgByGuids(orgGuids, null, null, false);
	}

	@Override
	public List<RealmDTO> getRealmsOfUserByGuid(String userGuid) {
		return listManagedRealmsOfUser(userGuid);
	}

	@Override
	public List<RealmDTO> listManagedRealmsOfUser(String userGuid) {
		UserDTO user = account.getUserByGuid(userGuid);
		// The user's realm plus every realm below it; an unknown user gives an empty list.
		return user == null ? List.of() : realms(List.of(String.valueOf(user.getRealmGuid())));
	}

	@Override
	public List<OrgDTO> getOrgsOfRealmByGuid(String realmGuid) {
		// Starts from the orgs whose guid a realm row names in org_guid, then takes what
		// getOrgsByUnitIdsRecursion returns for them.
		return account.getOrgsByUnitIdsRecursion(jdbc.queryForList("select o.id from sec_org o join sec_realm r on r.org_guid = o.guid where r.guid = :r", args("r", realmGuid), Integer.class));
	}

	@Override
	public List<UserDTO> getUsersOfRealmByGuid(String realmGuid) {
		// Loads every user and filters in memory; realmGuid must not be null, because equals is
		// called on it.
		return account.getAllUsers().stream().filter(u -> realmGuid.equals(u.getRealmGuid())).toList();
	}

	@Override
	public Page<UserDTO> pageUsersOfRealmByGuid(int page, int pageSize, String realmGuid) {
		// The full filtered list is built before pageOf sees it.
		return pageOf(getUsersOfRealmByGuid(realmGuid), page, pageSize);
	}

	@Override
	public List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid) {
		UserDTO user = account.getUserByGuid(userGuid);
		// An unknown user yields an empty list.
		return user == null ? List.of() : getOrgsOfRealmByGuid(user.getRealmGuid());
	}

	@Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid) {
		return getFunctionsOfUserByGuid(userGuid, appGuid, null);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid, Boolean isMenu) {
		// Every role reached upward from the user, at any height, contributes its functions, so
		// roles that contain the user's roles also grant theirs.
		return functions(walk(List.of(userGuid), RoleMember.MEMBER_TYPE_USER, true, true), appGuid, isMenu);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid) {
		return getFunctionsOfAppByGuid(appGuid, null);
	}

	@Override
	public List<RoleDTO> getRolesOfRealms(List<String> realmGuids, List<Integer> orgIds) {
		// No condition beyond the two optional filters, so with both empty every role is returned.
		return roles("1 = 1", realmGuids, orgIds);
	}

	@Override
	public Page<RoleDTO> pageRolesOfRealms(int page, int pageSize, List<String> realmGuids, List<Integer> orgIds) {
		return pageOf(getRolesOfRealms(realmGuids, orgIds), page, pageSize);
	}

	@Override
	public Boolean addAuth(int optFunType, String functionGuid, String roleGuid, int priority) {
		Map<String, Object> args = args("t", optFunType, "f", functionGuid, "r", roleGuid, "p", priority);
		// Updates first and inserts only when no row changed, so a repeat call rewrites the
		// existing grant instead of adding another; true is returned either way.
		if (jdbc.update("update sec_role_function set opt_fun_type = :t, priority = :p where role_guid = :r and function_guid = :f", args) == 0) {
			jdbc.update("insert into sec_role_function (role_guid, function_guid, opt_fun_type, priority) values (:r, :f, :t, :p)", args);
		}
		return true;
	}

	@Override
	public Boolean delAuth(String functionGuid, String roleGuid) {
		// True only when a row was deleted.
		return jdbc.update("delete from sec_role_function where role_guid = :r and function_guid = :f", args("r", roleGuid, "f", functionGuid)) > 0;
	}

	@Override
	public List<FunctionDTO> getRoleFunction(String roleGuid, String appGuid) {
		// Only the direct grants of this role; roles around it are not consulted.
		return functions(List.of(roleGuid), appGuid, null);
	}

	@Override
	public String getUserLoginPwdByLoginName(String loginName) {
		return account.getLoginPwdOfUserByLoginName(loginName);
	}

	@Override
	public RoleDTO duplicateRole(String srcRoleGuid, boolean addMember, boolean clearMember, boolean addAuth, String orgGuid) {
		OrgDTO org = orgGuid == null ? null : account.getOrg(orgGuid);
		// Without an org guid, or when getOrg returns null, the copy stays in the source's org.
		// Sub-roles and users are copied only when addMember is set and clearMember is not;
		// example: true and true copy neither.
		return duplicateRole(srcRoleGuid, org == null ? null : List.of(org.getId()), addMember && !clearMember, addMember && !clearMember, addAuth);
	}

	@Override
	public RoleDTO duplicateRole(String srcRoleGuid, List<Integer> toOrgIds, boolean copySubRole, boolean copyUser, boolean copyAuth) {
		// Sub-roles become shared members of the copy; they are not copied.
		return duplicate(srcRoleGuid, toOrgIds, null, null, copySubRole, copyUser, copyAuth, false);
	}

	@Override
	public RoleDTO duplicateRoleWithDescendants(String roleParentGuid, List<Integer> toOrgIds, String suffix, boolean cleanExistingChild, String name) {
		// Copies the whole sub-role tree into each target org. Users come along in every copy
		// unless cleanExistingChild is set, and grants are not copied.
		return duplicate(roleParentGuid, toOrgIds, name, suffix, false, !cleanExistingChild, false, true);
	}

	@Override
	public RoleDTO duplicateRoleWithMember(String srcRoleGuid, boolean addExistingMember, boolean maxSortNoForNew, List<Integer> toOrgIds, boolean duplicateAuth, boolean cleanExistingAuth, boolean addUser, boolean addSubRole, String name) {
		// name replaces the source name, and sub-roles are shared rather than copied.
		return duplicate(srcRoleGuid, toOrgIds, name, null, addSubRole, addUser, duplicateAuth, false);
	}

	@Override
	public List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid, Boolean menuAuth) {
		// A null role list means every function of the app; menuAuth picks menus or buttons, and
		// null picks both.
		return functions(null, appGuid, menuAuth);
	}

	@Override
	public List<UserDTO> getUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean includeSubRole, List<Integer> userCenterOrgIds, Collection<Integer> queryOrgIds, boolean includeSubOrg, List<Integer> orgIds) {
		// normal is false here, and the listNormal variant below passes true.
		return usersOfRolesInOrgs(roleGuids, includeSubRole, userCenterOrgIds, queryOrgIds, includeSubOrg, orgIds, false);
	}

	@Override
	public List<UserDTO> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean includeSubRole, List<Integer> userCenterOrgIds, Collection<Integer> queryOrgIds, boolean includeSubOrg, List<Integer> orgIds) {
		return usersOfRolesInOrgs(roleGuids, includeSubRole, userCenterOrgIds, queryOrgIds, includeSubOrg, orgIds, true);
	}

	@Override
	public boolean isUserByLoginNameInRoleByName(String userName, boolean searchSubRole, String roleName) {
		return inRole("login_name", userName, "name", roleName, searchSubRole);
	}

	@Override
	public boolean isUserDirectMemberOfRole(String userGuid, String roleName) {
		// searchSubRole false limits the check to direct membership.
		return inRole("guid", userGuid, "name", roleName, false);
	}

}
