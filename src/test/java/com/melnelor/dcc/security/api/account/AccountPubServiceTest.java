/*
 * Integration tests for AccountPubService, run against the Fixture seed (B > U > 开发 > T, with
 * alice in 开发 and bob in U). A test may first write rows or columns through raw JDBC to set up
 * cases the seed lacks. It then packs several service results into one list so that a single
 * assertEquals checks them together. The groups cover org lookups, hierarchy and trees, org
 * upkeep, user lookups and login resolution, passwords and auth codes, memberships, lifecycle
 * events, realms and the sample main.
 */
package com.melnelor.dcc.security.api.account;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.dcc.security.api.*;

import java.util.*;

import org.junit.jupiter.api.*;
import org.springframework.context.*;

class AccountPubServiceTest extends Fixture {

	@Test
	void orgLookups() {
		// Only the unit gets org_type2 P9, and only dept gets the mark Y.
		jdbc.update("update sec_org set org_type2 = 'P9' where id = ?", unit.getId());
		jdbc.update("update sec_org set org_type2_mark = 'Y' where id = ?", dept.getId());
		// Over B, U, 开发, T, page 1 of size 2 is expected to start with 开发.
		assertEquals(List.of("开发", "开发", "开发"), names(List.of(account.getOrg(dept.getGuid()), account.getOrgsByOrgType2Mark("P", "Y").get(0), account.getOrgsByPage(1, 2).getContent().get(0))));
		// A null argument returns all four orgs. The P9 lookup finds only the unit, and finds none
		// when the second argument is "r".
		assertEquals(List.of(4, 1, 0), List.of(account.getAllOrgs(null).size(), account.getOrgsByOrgType2("P9", null).size(), account.getOrgsByOrgType2("P9", "r").size()));
	}

	@Test
	void orgHierarchy() {
		// Hanging team drops it from bureau's children but not from getOrgChain, which still walks
		// T up to B and returns the chain root first.
		account.hangOrgById(team.getId());
		assertEquals(List.of("U", "开发"), names(account.getOrgChildren(bureau.getId(), Org.QUERY_LEVEL_ALL, Org.QUERY_TYPE_ALL, true)));
		assertEquals(List.of("B", "U", "开发", "T"), names(account.getOrgChain(List.of(team.getId()))));
		// With only normal state allowed, recursing from dept gives just 开发 once T is hanged.
		assertEquals(List.of("开发"), names(account.getOrgsByUnitIdsAndStateRecursion(List.of(dept.getId()), List.of(Org.STATE_NORMAL))));
	}

	@Test
	void bureaus() {
		// With belong_type 1 on bureau, alice's bureau is B. getMainBureau tolerates a null entry
		// in its id list.
		jdbc.update("update sec_org set belong_type = 1 where id = ?", bureau.getId());
		assertEquals(List.of("B", "B", "U"), names(List.of(account.getBureau(alice.getId()).get(0), account.getMainBureau(Arrays.asList(null, team.getId())), account.getOrgByBureau(bureau.getId()).get(0))));
	}

	@Test
	void orgTrees() {
		// Unit's lazy tree holds dept, whose node id is its guid; isParent is true, matching team
		// below it.
		TreeNodeDTO node = account.getLazyTreeByOrgId(unit.getId()).get(0);
		assertEquals(List.of(dept.getGuid(), true), List.of(node.getId(), node.getIsParent()));
		// getExtOrgTree returns nothing without a name list and one node for ["开发"].
		assertEquals(List.of(0, 1), List.of(account.getExtOrgTree(unit.getGuid(), null, Org.TYPE_UNIT).size(), account.getExtOrgTree(unit.getGuid(), List.of("开发"), Org.TYPE_UNIT).size()));
	}

	@Test
	void orgUpkeep() {
		// addOrg filled the pinyin fields from 开发: kaifa in full and KF as initials. Bureau's
		// parent id is Org.ROOT_INT.
		assertEquals(List.of("kaifa", "KF", Org.ROOT_INT), List.of(dept.getPy(), dept.getPyInitials(), bureau.getParentId()));
		dept.setFullName("R");
		dept.setRemark("r");
		// After updateOrg(dept, "remark"), the new name R is stored but the remark reads back
		// null.
		assertTrue(account.updateOrg(dept, "remark"));
		assertEquals(Arrays.asList("R", null), Arrays.asList(account.getOrg(dept.getId()).getFullName(), account.getOrg(dept.getId()).getRemark()));
		account.hangOrgByGuid(dept.getGuid());
		// && stops at the first false, so both deletes must report true for the assertion to pass.
		assertTrue(account.deleteOrgById(team.getId()) && account.deleteOrgByGuid(unit.getGuid()));
		// Only B, still normal, and the hanged dept remain; deleting unit did not remove dept.
		assertEquals(List.of(Org.STATE_NORMAL, Org.STATE_HANGED), account.getAllOrgs().stream().map(OrgDTO::getState).toList());
	}

	@Test
	void userOrgsAndUnits() {
		// Makes bob the charge leader of dept so that getChargeLeader can resolve him by dept's
		// guid.
		jdbc.update("update sec_org set charge_leader_guid = ? where id = ?", bob.getGuid(), dept.getId());
		// getUnit gives alice's nearest unit above 开发, which is U. getUserFirstUnitInUnit, given
		// bureau, also gives U.
		assertEquals(List.of("U", "开发", "U"), names(List.of(account.getUnit(alice.getId()), account.getUserOrg(null, "alice").get(0), account.getUserFirstUnitInUnit(alice.getId(), bureau.getId()).get(0))));
		// Bob in U gets both unit-type orgs, outermost first.
		assertEquals(List.of("B", "U"), names(account.getUserUnits(bob.getId())));
		assertEquals("bob", account.getChargeLeader(dept.getGuid()).getLoginName());
	}

	@Test
	void userLookups() {
		// A role r1 with a member_type 1 row for alice makes "post" her post.
		jdbc.update("insert into sec_role (guid, name) values ('r1', 'post')");
		jdbc.update("insert into sec_role_member (role_guid, member_type, member_guid) values ('r1', 1, ?)", alice.getGuid());
		// getUsers accepts ids and guids mixed in one list.
		assertEquals(List.of("alice", "bob"), logins(account.getUsers(List.of(alice.getId(), bob.getGuid()))));
		// Searches within dept by a fragment of alice's display name.
		assertEquals(List.of("alice"), logins(account.searchUser(0, 10, dept.getId(), "丽", null).getContent()));
		// A page size of 1 still reports a total of 2 users.
		assertEquals(List.of(2L, "post"), List.of(account.searchUser(0, 1, null, null, null).getTotalElements(), account.getPostOfUserByLoginName("alice").get(0).getName()));
	}

	@Test
	void loginIdentity() {
		// An "id,id" string names the user and the org: bob with dept resolves with org name 开发,
		// even though bob was added under U.
		assertEquals("开发", account.getUserFuzzilyWithStrategy(bob.getId() + "," + dept.getId(), null).getOrgName());
		// The display name alone, or the display name followed by an org name, also resolves.
		assertEquals(List.of("alice", "bob"), logins(List.of(account.getUserFuzzilyWithStrategy("爱丽,开发"), account.getUserFuzzilyWithStrategy("Bob"))));
		// lockUser takes a guid, while isUserAvailable checks by login name.
		account.lockUser(alice.getGuid());
		assertFalse(account.isUserAvailable("alice"));
	}

	@Test
	void loginStrategyOrder() {
		String id = "" + alice.getId();
		// Bob's login name becomes alice's numeric id, so one string matches alice by id and bob
		// by login name.
		jdbc.update("update sec_user set login_name = ? where id = ?", id, bob.getId());
		// With true, the id match wins and gives alice. With false, and through
		// getUserByLoginNameWithStrategy, the login-name match wins and gives bob, whose login is
		// now that id.
		assertEquals(List.of("alice", id, id), logins(List.of(account.getUserFuzzilyWithStrategy(id, true), account.getUserFuzzilyWithStrategy(id, false), account.getUserByLoginNameWithStrategy(id))));
	}

	@Test
	void passwords() {
		// A freshly seeded password counts as expired until it is changed.
		assertTrue(account.isLoginPasswordExpiredByUserLoginName("alice"));
		// User id 1 is alice, the first user added. Each of these calls fails, either on the wrong
		// name bob or on the wrong old password x.
		assertFalse(account.changePwd(pwd(1, "bob", "pw", "n")) || account.changePwd(pwd(1, "alice", "x", "n")) || account.forceChangePwd(pwd(1, "alice", "x", "n")));
		assertTrue(account.changePwd(pwd(1, "alice", "pw", "n")));
		assertFalse(account.isLoginPasswordExpiredByUserLoginName("alice"));
		// Raises the fail count so that the next assertion can see it reset to 0.
		account.setLoginFailCount("alice", 5);
		// The two-argument forceChangePwd succeeds with no name and no old password.
		assertTrue(account.forceChangePwd(pwd(1, null, null, "n2"), false));
		assertEquals(List.of("n2", 0), List.of(account.getLoginPwdOfUserByLoginName("alice"), account.getUser(1).getLoginFailCount()));
		// An auth code is refused when the email does not match the user's.
		assertFalse(account.sendAuthcodeByLoginName("alice", "bob@mail"));
		assertTrue(account.ifNotSendLoginAuthcodeByLoginName("alice") && account.sendAuthcodeByLoginName("alice", "alice@mail"));
		// After one successful send, ifNotSendLoginAuthcodeByLoginName turns false.
		assertFalse(account.ifNotSendLoginAuthcodeByLoginName("alice"));
	}

	@Test
	void usersOfOrgs() {
		// Sets profile 1 on alice's membership row.
		jdbc.update("update sec_org_user set profile = 1 where user_id = ?", alice.getId());
		// Retiring bob makes the normal-user listings exclude him.
		account.retireUser(List.of(bob.getGuid()));
		assertEquals(List.of("alice", "alice", "bob"), logins(List.of(account.getUsersByOrgId(unit.getId(), 1).get(0), account.listNormalUsersByOrgIdAndType(null, bureau.getId()).get(0), account.getUsersByOrg(unit.getId(), 1).get(0))));
		// Under unit, only the recursive listing finds a normal user (alice, in dept); the direct
		// listing finds none.
		assertEquals(List.of(0, 1, 0), List.of(account.getUsersByOrg(dept.getId(), 1).size(), account.listNormalUsersByOrgIdsRecursive(List.of(unit.getId())).size(), account.listNormalUsersByOrgIds(List.of(unit.getId())).size()));
	}

	@Test
	void userUpkeep() {
		UserDTO carol = new UserDTO();
		carol.setUserName("王芳");
		carol.setOrgGuid(team.getGuid());
		// Registration derives pinyin from 王芳 and leaves the user in STATE_REGISTER_COMMITTED
		// until activateUser moves it to STATE_NORMAL.
		account.registerUser(carol);
		assertEquals(List.of("wangfang", User.STATE_REGISTER_COMMITTED, "T"), List.of(carol.getPy(), account.getUserByGuid(carol.getGuid()).getState(), account.getUserOrg(carol.getId()).get(0).getFullName()));
		carol.setLoginName("carol");
		assertTrue(account.updateUser(carol));
		assertEquals(List.of(User.STATE_NORMAL, "carol"), List.of(account.activateUser(carol.getGuid()).getState(), account.getUser(carol.getId()).getLoginName()));
	}

	@Test
	void memberships() {
		List<ApplicationEvent> events = new ArrayList<>();
		// Collects the UserTransferInEvent instances fired by the membership calls below; only one
		// is expected across the three adds.
		context.addApplicationListener((ApplicationListener<UserTransferInEvent>) events::add);
		account.addUsersToOrg(team.getGuid(), List.of(alice.getGuid(), bob.getGuid()));
		account.addUsersToOrg(team.getGuid(), List.of(alice.getGuid()));
		account.addUsersToOrg(dept.getGuid(), List.of(bob.getGuid()), 2);
		assertEquals(List.of("开发", "T", "开发"), names(List.of(account.getUserOrg(alice.getId()).get(0), account.getUserOrg(alice.getId()).get(1), account.getUserOrg(bob.getId()).get(0))));
		assertEquals(List.of(1, 2), List.of(events.size(), account.getOrgUsers(List.of(dept.getId(), team.getId())).size()));
		OrgUserDTO orgUser = new OrgUserDTO();
		// Picks the single row with profile 2 and moves it to unit.
		orgUser.setId(jdbc.queryForObject("select id from sec_org_user where profile = 2", Integer.class));
		orgUser.setOrgId(unit.getId());
		orgUser.setUserId(bob.getId());
		account.modifyOrgUser(orgUser);
		account.deleteUsersOfOrg(team.getGuid(), List.of(alice.getGuid()));
		List<OrgDTO> orgs = new ArrayList<>(account.getOrgsByUserId(alice.getId()));
		orgs.addAll(account.getUserOrg(bob.getId()));
		// Afterwards alice is only in 开发, and bob's orgs reduce to U.
		assertEquals(List.of("开发", "U"), names(orgs));
	}

	@Test
	void lifecycleEvents() {
		List<ApplicationEvent> events = new ArrayList<>();
		// Ten calls are expected to yield six events. The hang, dimission, retire, transfer-out,
		// leave and depart calls each add one, and the four recover calls add none.
		context.addApplicationListener((ApplicationListener<UserChangedEvent>) events::add);
		List<String> a = List.of(alice.getGuid());
		account.hangupUser(a);
		account.recoverDepartedUser(a);
		account.recoverHangedUser(a);
		account.dimissionUser(a);
		account.recoverUser(a);
		account.retireUser(a);
		account.recoverRetiredUser(a);
		account.transferOutUser(alice.getGuid());
		// leaveUserByGuid returns a user in the departed state, yet the event it fires is a
		// UserLeftEvent.
		assertEquals(User.STATE_DEPARTED, account.leaveUserByGuid(alice.getGuid()).getState());
		account.departUserByGuid(alice.getGuid());
		assertEquals(List.of(UserHangedEvent.class, UserDepartedEvent.class, UserRetiredEvent.class, UserTransferredEvent.class, UserLeftEvent.class, UserDepartedEvent.class),
				events.stream().map(Object::getClass).toList());
	}

	@Test
	void realmsAndKeys() {
		// Ties realm rm to bureau and gives alice one public key.
		jdbc.update("insert into sec_realm (guid, name, org_guid) values ('rm', 'realm', ?)", bureau.getGuid());
		jdbc.update("insert into sec_user_secret_key (user_guid, public_key) values (?, 'pub')", alice.getGuid());
		// listUnitOfRealmByGuid is expected to list U second among the realm's units.
		assertEquals(List.of("rm", "pub", "U"), List.of(account.getAllRealms().get(0).getGuid(), account.getUserSecretKeysByUserGuid(alice.getGuid()).get(0).getPublicKey(), account.listUnitOfRealmByGuid("rm").get(1).getFullName()));
	}

	@Test
	void exampleRuns() {
		// main calls start itself, so it runs on another fresh database, separate from the Fixture
		// context.
		SecurityExample.main(new String[0]);
	}
}
