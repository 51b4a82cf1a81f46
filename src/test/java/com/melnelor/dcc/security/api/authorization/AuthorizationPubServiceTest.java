/*
 * Exercises AuthorizationPubService against database rows that each test builds in roles(). Every
 * test takes the service bean from the inherited context and builds a small graph: role boss holds
 * role staff and user bob, and staff holds alice. Realms 'rm' and 'sub' and functions 'menu' and
 * 'button' are inserted with direct SQL. Tests then call service methods and check either the
 * returned values or table contents read back through jdbc. Roles must exist before members are
 * added to them, so the order of setup steps matters.
 */
package com.melnelor.dcc.security.api.authorization;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.dcc.security.api.*;

import java.util.*;

import org.junit.jupiter.api.*;

/**
 * Fixture supplies context, jdbc, account, the org and user records (unit, dept, team, bureau,
 * alice, bob) and the names, logins and pwd helpers.
 */
class AuthorizationPubServiceTest extends Fixture {

	/**
	 * Reassigned in roles() before every test.
	 */
	AuthorizationPubService auth;
	RoleDTO boss, staff;

	/**
	 * Every role goes into realm 'rm'. The DTO that addRole returns is used because the tests need
	 * its guid and id.
	 */
	RoleDTO role(String name, Integer orgId) {
		RoleDTO role = new RoleDTO();
		role.setName(name);
		role.setRealmGuid("rm");
		role.setOrgId(orgId);
		return auth.addRole(role);
	}

	/**
	 * Keeps list order, so assertions built on it check ordering as well as content.
	 */
	static List<String> roleNames(List<RoleDTO> roles) {
		return roles.stream().map(RoleDTO::getName).toList();
	}

	@BeforeEach
	void roles() {
		auth = context.getBean(AuthorizationPubService.class);
		boss = role("boss", unit.getId());
		staff = role("staff", dept.getId());
		// Alice reaches boss only through staff, which the direct and inherited membership checks
		// depend on.
		auth.addMembersToRole(boss.getGuid(), RoleMember.MEMBER_TYPE_ROLE, List.of(staff.getGuid()));
		auth.addMembersToRole(boss.getGuid(), RoleMember.MEMBER_TYPE_USER, List.of(bob.getGuid()));
		// This call takes user ids, while addMembersToRole takes member guids.
		auth.addUsersToRole(staff.getGuid(), List.of(alice.getId()));
		// 'sub' names 'rm' as its parent. 'rm' is tied to unit's org and 'sub' to team's, which
		// the realm tests rely on.
		jdbc.update("insert into sec_realm (guid, name, parent_guid, org_guid) values ('rm', 'realm', '', ?), ('sub', 'sub', 'rm', ?)", unit.getGuid(), team.getGuid());
		jdbc.update("insert into sec_function (guid, name, app_guid, internal_type) values ('menu', 'menu', 'app', 1), ('button', 'button', 'app', 2)");
		// Putting alice in 'rm' is what makes pageUsersOfRealmByGuid report one user.
		jdbc.update("update sec_user set realm_guid = 'rm' where id = ?", alice.getId());
	}

	@Test
	void roleUpkeep() {
		// A function grant on staff lets the test check that deleteRole also clears
		// sec_role_function.
		auth.addAuth(1, "menu", staff.getGuid(), 1);
		boss.setName("chief");
		assertEquals("chief", auth.modifyRole(boss).getName());
		auth.deleteRole(staff.getGuid());
		// One member row is expected to remain, boss to bob. The boss-to-staff and staff-to-alice
		// rows and the grant are all gone.
		assertEquals(List.of(1, 0), jdbc.queryForList("select count(*) from sec_role_member union all select count(*) from sec_role_function", Integer.class));
	}

	@Test
	void roleLookups() {
		assertEquals(List.of("boss", "staff", "staff"), roleNames(List.of(auth.getRoleByName("boss"), auth.getRoleByIds(List.of(staff.getId())).get(0), auth.getRolesByOrgGuids(List.of(dept.getGuid())).get(0))));
		// With page 1 and size 1 the test expects staff, the second of the two roles.
		assertEquals(List.of("staff"), roleNames(auth.searchRole(1, 1, null, null, null).getContent()));
		// Only boss matches "bo" in 'rm', so the total is 1. Realm 'sub' holds no role, so its
		// total is 0.
		assertEquals(List.of(1L, 0L), List.of(auth.searchRole(0, 5, null, "bo", List.of("rm")).getTotalElements(), auth.pageRolesOfRealms(0, 1, List.of("sub"), null).getTotalElements()));
	}

	@Test
	void roleMembers() {
		auth.addRolesToMember(List.of(boss.getGuid(), staff.getGuid()), RoleMember.MEMBER_TYPE_USER, alice.getGuid());
		auth.changeRoleMemberSort(boss.getGuid(), bob.getId());
		// Boss now has three members: staff, bob and alice. The test expects sort numbers 1, 3 and
		// 4 after bob is re-sorted.
		assertEquals(List.of(1, 3, 4), jdbc.queryForList("select sort_no from sec_role_member where role_guid = ? order by sort_no", Integer.class, boss.getGuid()));
		auth.deleteRolesFromMember(List.of(boss.getGuid()), RoleMember.MEMBER_TYPE_USER, alice.getGuid());
		auth.deleteUsersFromRole(staff.getGuid(), List.of(alice.getId()));
		auth.deleteMembersFromRole(boss.getGuid(), List.of(bob.getGuid()));
		// After the three removals only the boss-to-staff row is left.
		assertEquals(List.of(staff.getGuid()), jdbc.queryForList("select member_guid from sec_role_member", String.class));
	}

	@Test
	void membershipChecks() {
		// Alice counts as in boss through staff, and as a direct member of staff.
		assertTrue(auth.isUserByIdInRoleByGuid(alice.getGuid(), boss.getId()) && auth.isUserByIdInRoleByName("alice", boss.getId()) && auth.isUserByLoginNameInRoleByGuid(alice.getGuid(), "boss")
				&& auth.isUserByLoginNameInRoleByName("alice", "boss") && auth.isUserDirectMemberOfRole(alice.getGuid(), "staff"));
		// With the extra false flag the inherited link no longer counts. Bob belongs to boss but
		// not to staff.
		assertFalse(auth.isUserByLoginNameInRoleByName("alice", false, "boss") || auth.isUserDirectMemberOfRole(alice.getGuid(), "boss") || auth.isUserByLoginNameInRoleByName("bob", "staff"));
	}

	@Test
	void usersOfRoles() {
		auth.addMembersToRole(staff.getGuid(), RoleMember.MEMBER_TYPE_USER, List.of(bob.getGuid()));
		account.lockUser(bob.getGuid());
		account.retireUser(List.of(alice.getGuid()));
		// Bob has joined staff and been locked, and alice is retired. The expected sizes show how
		// each flag and filter treats those two users.
		assertEquals(List.of(2, 0, 1, 1, 1, 1), List.of(auth.getUsersOfRoleByGuids(List.of(staff.getGuid()), true, null).size(),
				auth.listNormalUsersOfRoleByName("staff", null, false, null).size(), auth.getUsersOfRoleByNameAndOrgByIds("staff", List.of("rm"), true, null, List.of(dept.getId())).size(),
				auth.getUsersOfRoleFilterByRoleNameInclude("staff", List.of("boss"), null).size(), auth.getUsersOfRoleFilterByRoleGuidExlude(staff.getGuid(), List.of(boss.getGuid()), null).size(),
				auth.getUsersOfRoleByNameAndMemberRoleByName("boss", null, true, "staff", List.of(unit.getId())).size()));
		assertEquals(List.of("alice", "bob"), logins(auth.getUsersOfRolesFilterByOrgIds(List.of(boss.getGuid()), true, null, List.of(unit.getId()), true, null)));
		assertEquals(List.of("alice"), logins(auth.getUsersOfOrgByIds(List.of(dept.getId(), unit.getId()), List.of(dept.getId()))));
	}

	@Test
	void orgsOfRolesAndUsers() {
		assertEquals(List.of("U", "开发", "开发", "开发"), names(List.of(auth.getOrgsOfRoleByGuids(List.of(boss.getGuid()), false, null).get(0), auth.getOrgsOfRoleByGuidsAndUserId(List.of(boss.getGuid()), true, alice.getId(), null).get(0),
				auth.getOrgsOfUserById(alice.getId(), null).get(0), auth.getOrgsOfRoleByNameAndOrgById("staff", null, bureau.getId(), true).get(0))));
		// Ids here are guids: the dept node comes first, then alice's node.
		assertEquals(List.of(dept.getGuid(), alice.getGuid()), auth.getOrgsWithUsersWithRolesByRoleNameAndOrgId("staff", null, unit.getId(), true, 1).stream().map(n -> n.getId()).toList());
	}

	@Test
	void rolesOfRolesMembersAndOrgs() {
		// Clerk under team, nested in staff, makes a three-level chain boss to staff to clerk.
		RoleDTO clerk = role("clerk", team.getId());
		auth.addMembersToRole(staff.getGuid(), RoleMember.MEMBER_TYPE_ROLE, List.of(clerk.getGuid()));
		// With true, clerk comes back through staff. With false on the next line only the direct
		// child staff does.
		assertEquals(List.of("staff", "clerk"), roleNames(auth.getRolesOfRoleByGuid(boss.getGuid(), null, true, null)));
		assertEquals(List.of("staff"), roleNames(auth.getRolesOfRoleByName("boss", null, null, false, null)));
		assertEquals(List.of("boss", "staff"), roleNames(auth.getRolesOfMemberById(RoleMember.MEMBER_TYPE_ROLE, clerk.getId(), List.of("rm"), null, true, null)));
		assertEquals(List.of("staff"), roleNames(auth.getRolesOfMemberByGuid(RoleMember.MEMBER_TYPE_USER, alice.getGuid(), null, false, null)));
		jdbc.update("update sec_role set realm_guid = 'sub' where id = ?", clerk.getId());
		// Clerk is now in 'sub'. The test expects 0 when looking by ids with false, and 1 when
		// looking by guids with true.
		assertEquals(List.of(0, 1), List.of(auth.getRolesOfOrgByIds(List.of(team.getId()), List.of("rm"), false).size(), auth.getRolesOfOrgByGuids(List.of(team.getGuid()), List.of("rm"), null, true).size()));
	}

	@Test
	void realms() {
		assertEquals(List.of("realm", "sub"), auth.listManagedRealmsOfUser(alice.getGuid()).stream().map(RealmDTO::getName).toList());
		assertEquals(List.of("U", "开发", "T"), names(auth.getOrgsOfRealmOfUserByGuid(alice.getGuid())));
		assertEquals(List.of(1L, "alice"), List.of(auth.pageUsersOfRealmByGuid(0, 1, "rm").getTotalElements(), auth.getUsersOfRealmByGuid("rm").get(0).getLoginName()));
	}

	@Test
	void functions() {
		// A second grant of menu to boss returns true. queryForObject on the next line fails
		// unless exactly one row matches, so the grant's priority becomes 5 and no second row is
		// added.
		assertTrue(auth.addAuth(1, "menu", boss.getGuid(), 1) && auth.addAuth(2, "menu", boss.getGuid(), 5) && auth.addAuth(1, "button", staff.getGuid(), 1));
		assertEquals(5, jdbc.queryForObject("select priority from sec_role_function where function_guid = 'menu'", Integer.class));
		// Alice gets menu from boss through staff and button from staff directly.
		assertEquals(List.of("menu", "button"), auth.getFunctionsOfUserByGuid(alice.getGuid(), "app").stream().map(FunctionDTO::getName).toList());
		assertEquals(List.of(1, 1, 1), List.of(auth.getFunctionsOfUserByGuid(bob.getGuid(), "app", true).size(), auth.getFunctionsOfAppByGuid("app", false).size(), auth.getRoleFunction(staff.getGuid(), "app").size()));
		assertTrue(auth.delAuth("menu", boss.getGuid()));
		assertEquals(0, auth.getFunctionsOfUserByGuid(bob.getGuid(), null).size());
	}

	@Test
	void duplication() {
		auth.addAuth(1, "menu", boss.getGuid(), 1);
		RoleDTO copy = auth.duplicateRole(boss.getGuid(), List.of(dept.getId(), team.getId()), true, false, true);
		// Of the two org ids given, the copy gets team's. It keeps one child role and one function
		// but no users.
		assertEquals(List.of(team.getId(), 1, 1, 0), List.of(copy.getOrgId(), auth.getRolesOfRoleByGuid(copy.getGuid(), null, false, null).size(), auth.getRoleFunction(copy.getGuid(), null).size(), auth.getUsersOfRoleByGuids(List.of(copy.getGuid()), true, null).size()));
		copy = auth.duplicateRoleWithDescendants(boss.getGuid(), null, "2", false, "head");
		// The root is named "head" plus the suffix "2", and each descendant gets its name plus
		// "2".
		assertEquals(List.of("head2", "staff2"), roleNames(List.of(copy, auth.getRolesOfRoleByGuid(copy.getGuid(), null, false, null).get(0))));
		copy = auth.duplicateRoleWithMember(boss.getGuid(), true, true, null, false, false, true, false, "x");
		// Across both copies the test expects bob as the only user.
		assertEquals(List.of("bob"), logins(auth.getUsersOfRoleByGuids(List.of(copy.getGuid(), auth.duplicateRole(boss.getGuid(), true, false, false, null).getGuid()), true, null)));
	}

	@Test
	void passwords() {
		// pwd builds the request from alice's id and login with old password "pw" and new "new".
		assertTrue(auth.changePwd(pwd(alice.getId(), "alice", "pw", "new")));
		assertEquals("new", auth.getUserLoginPwdByLoginName("alice"));
	}
}
