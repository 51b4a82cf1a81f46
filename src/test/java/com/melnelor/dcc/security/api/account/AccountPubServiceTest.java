package com.melnelor.dcc.security.api.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.dcc.security.api.SecurityExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class AccountPubServiceTest {

    protected AnnotationConfigApplicationContext context;
    protected AccountPubService account;
    protected NamedParameterJdbcTemplate jdbc;
    protected OrgDTO bureau, unit, dept, team;
    protected UserDTO alice, bob;

    protected OrgDTO org(String name, int type, OrgDTO parent) {
        OrgDTO org = new OrgDTO();
        org.setFullName(name);
        org.setOrgType(type);
        org.setState(Org.STATE_NORMAL);
        org.setParentGuid(parent == null ? Org.ROOT : parent.getGuid());
        return account.addOrg(org, "UPPERCASE", null);
    }

    protected UserDTO user(String loginName, String name, OrgDTO org) {
        UserDTO user = new UserDTO();
        user.setLoginName(loginName);
        user.setUserName(name);
        user.setLoginPwd("pw");
        user.setEmail(loginName + "@mail");
        user.setState(User.STATE_NORMAL);
        user.setOrgGuid(org.getGuid());
        return account.addUser(user, null);
    }

    protected void sql(String sql, Object... args) {
        jdbc.getJdbcTemplate().update(sql, args);
    }

    protected static List<String> names(List<OrgDTO> orgs) {
        return orgs.stream().map(OrgDTO::getFullName).toList();
    }

    protected static List<String> userNames(List<UserDTO> users) {
        return users.stream().map(UserDTO::getLoginName).toList();
    }

    @BeforeEach
    void setUp() {
        context = SecurityExample.start();
        account = context.getBean(AccountPubService.class);
        jdbc = context.getBean(NamedParameterJdbcTemplate.class);
        bureau = org("部委", Org.TYPE_UNIT, null);
        unit = org("信息中心", Org.TYPE_UNIT, bureau);
        dept = org("开发部", Org.TYPE_DEPT, unit);
        team = org("测试组", Org.TYPE_TEAM, dept);
        sql("update sec_org set belong_type = 1 where id = ?", bureau.getId());
        sql("update sec_org set org_type2 = 'P9' where id = ?", unit.getId());
        sql("update sec_org set short_name = '开发', org_code = 'D1', org_type2 = 'X', org_type2_mark = 'Y', remark = 'r', charge_shared = true where id = ?", dept.getId());
        alice = user("alice", "爱丽丝", dept);
        bob = user("bob", "鲍勃", unit);
    }

    @AfterEach
    void tearDown() {
        context.close();
    }

    @Test
    void orgLookups() {
        assertEquals(4, account.getAllOrgs().size());
        assertEquals(List.of("信息中心"), names(account.getAllOrgs(List.of(unit.getId()))));
        assertEquals("开发部", account.getOrg(dept.getId()).getFullName());
        assertEquals(dept.getId(), account.getOrg(dept.getGuid()).getId());
        assertNull(account.getOrg("none"));
        assertEquals(List.of("开发部", "开发部", "开发部", "开发部", "开发部", "开发部", "开发部"), names(Arrays.asList(account.getOrgs("开发部").get(0),
                account.getOrgsByShortName("开发").get(0), account.getOrgsByOrgCode("D1").get(0), account.getOrgsByOrgType(Org.TYPE_DEPT).get(0),
                account.getOrgsByOrgType2Mark("P", "Y").get(0), account.getOrgsByRemark("r").get(0), account.listChargeOrgs(null).get(0))));
        assertEquals(1, account.getOrgsByOrgType2("X", null).size());
        assertEquals(0, account.getOrgsByOrgType2("X", "other").size());
        assertEquals(List.of("部委", "开发部"), names(account.getOrgs(List.of(dept.getId(), bureau.getId()))));
        assertEquals(List.of("开发部"), names(account.getOrgsByPage(1, 2).getContent().subList(0, 1)));
        assertEquals(4, account.getOrgsByPage(1, 2).getTotalElements());
    }

    @Test
    void orgHierarchy() {
        account.hangOrgById(team.getId());
        assertEquals(List.of("信息中心"), names(account.getOrgChildren(bureau.getId(), Org.QUERY_LEVEL_ONE, Org.QUERY_TYPE_ALL, false)));
        assertEquals(List.of("信息中心", "开发部", "测试组"), names(account.getOrgChildren(bureau.getId(), Org.QUERY_LEVEL_ALL, Org.QUERY_TYPE_ALL, false)));
        assertEquals(List.of("信息中心", "开发部"), names(account.getOrgChildren(bureau.getId(), Org.QUERY_LEVEL_ALL, Org.QUERY_TYPE_ALL, true)));
        assertEquals(List.of("开发部"), names(account.getOrgChildren(bureau.getId(), Org.QUERY_LEVEL_ALL, Org.TYPE_DEPT, false)));
        assertEquals(List.of("部委", "信息中心", "开发部", "测试组"), names(account.getOrgChain(List.of(team.getId()))));
        assertEquals(List.of("信息中心"), names(account.getUnitByOrgIds(List.of(team.getId(), dept.getId()))));
        assertEquals(List.of("开发部", "测试组"), names(account.getOrgsByUnitIdsRecursion(List.of(dept.getId()))));
        assertEquals(List.of("开发部"), names(account.getOrgsByUnitIdsAndStateRecursion(List.of(dept.getId()), List.of(Org.STATE_NORMAL))));
        assertEquals(List.of("信息中心", "测试组"), names(account.getOfficesOfParents(team.getId())));
    }

    @Test
    void bureaus() {
        assertEquals(List.of("部委"), names(account.getBureau(alice.getId())));
        assertEquals(List.of("部委"), names(account.getAllBureau()));
        assertEquals("部委", account.getMainBureau().getFullName());
        assertEquals("部委", account.getMainBureau(Arrays.asList(null, team.getId())).getFullName());
        assertEquals("部委", account.getMainBureau(null).getFullName());
        assertEquals(List.of("信息中心"), names(account.getOrgByBureau(bureau.getId())));
    }

    @Test
    void orgTrees() {
        assertEquals(List.of(dept.getGuid(), unit.getGuid(), "2", "true"), List.of(account.getLazyTreeByOrgId(unit.getId()).get(0).getId(),
                account.getLazyTreeByOrgId(unit.getId()).get(0).getParentId(), account.getLazyTreeByOrgId(unit.getId()).get(0).getType(), "" + account.getLazyTreeByOrgId(unit.getId()).get(0).getIsParent()));
        assertEquals("部委", account.getExtOrgTree(null, null, Org.QUERY_TYPE_ALL).get(0).getName());
        assertEquals(0, account.getExtOrgTree(unit.getGuid(), null, Org.TYPE_UNIT).size());
        assertEquals("X", account.getExtOrgTree(unit.getGuid(), List.of("开发部"), Org.TYPE_UNIT).get(0).getExt());
    }

    @Test
    void orgUpkeep() {
        assertEquals(List.of("kaifabu", "KFB", Org.ROOT, "0"), List.of(dept.getPy(), dept.getPyInitials(), bureau.getParentGuid(), "" + bureau.getParentId()));
        OrgDTO change = new OrgDTO();
        change.setId(dept.getId());
        change.setFullName("研发部");
        assertTrue(account.updateOrg(change, "guid", "parentId", "parentGuid", "remark", "orgType", "state", "sortNo", "py", "pyInitials", "createDate", "orgType2", "orgType2Mark", "chargeShared", "shortName", "orgCode", "belongType"));
        assertEquals(List.of("研发部", "r"), List.of(account.getOrg(dept.getId()).getFullName(), account.getOrg(dept.getId()).getRemark()));
        account.hangOrgByGuid(dept.getGuid());
        account.hangupOrgById(unit.getId());
        account.hangupOrgByGuid(bureau.getGuid());
        assertEquals(3, account.getOrgsByUnitIdsAndStateRecursion(List.of(bureau.getId()), List.of(Org.STATE_HANGED)).size());
        assertTrue(account.deleteOrgById(team.getId()));
        assertTrue(account.deleteOrgByGuid(dept.getGuid()));
        assertFalse(account.deleteOrgByGuid(dept.getGuid()));
        assertEquals(2, account.getAllOrgs().size());
    }

    @Test
    void userOrgsAndUnits() {
        sql("update sec_org set charge_leader_guid = ? where id = ?", bob.getGuid(), dept.getId());
        assertEquals("信息中心", account.getUnit(alice.getId()).getFullName());
        assertEquals("信息中心", account.getUserUnit(alice.getId()).getFullName());
        assertEquals(List.of("信息中心"), names(account.getUserUnit(null, "alice")));
        assertEquals(List.of("部委", "信息中心"), names(account.getUserUnits(bob.getId())));
        assertEquals(List.of("信息中心"), names(account.getUserUnits(alice.getId())));
        assertEquals(List.of("开发部"), names(account.getUserOrg(alice.getId())));
        assertEquals(List.of("开发部"), names(account.getUserOrg(null, "alice")));
        assertEquals(List.of("开发部"), names(account.getOrgsByUserId(alice.getId())));
        assertEquals("信息中心", account.getUserUnitNames(null, "alice"));
        assertEquals("", account.getUserUnitsName(1, "alice"));
        assertEquals(List.of("信息中心"), names(account.getUserFirstUnitInUnit(alice.getId(), bureau.getId())));
        assertEquals(List.of("开发部"), names(account.getUserFirstUnitInUnit(alice.getId(), dept.getId())));
        assertEquals(List.of("开发部"), names(account.getUserDirectUnitInUnit(alice.getId(), unit.getId())));
        assertEquals(List.of("开发部"), names(account.getRegionalDepartmentOfUser("alice")));
        assertEquals("bob", account.getChargeLeader(dept.getGuid()).getLoginName());
    }

    @Test
    void userLookups() {
        sql("insert into sec_role (guid, name) values ('r1', '科长')");
        sql("insert into sec_role_member (role_guid, member_type, member_guid) values ('r1', 1, ?)", alice.getGuid());
        sql("update sec_user set mobilephone = '139' where id = ?", bob.getId());
        assertEquals(List.of("alice", "bob"), userNames(account.getAllUsers()));
        assertEquals(List.of("alice", "alice", "alice"), List.of(account.getUser(alice.getId()).getLoginName(),
                account.getUserByGuid(alice.getGuid()).getLoginName(), account.getUserWithEmail("alice@mail").getLoginName()));
        assertEquals("鲍勃", account.getUserByLoginName("bob").getUserName());
        assertEquals(List.of("alice", "bob"), userNames(account.getUsers(List.of(alice.getId(), bob.getGuid()))));
        assertEquals("爱丽丝", account.getUserName("alice"));
        assertEquals(List.of(2L, 1), List.of(account.searchUser(0, 1, null, null, null).getTotalElements(), account.searchUser(0, 1, null, null, null).getContent().size()));
        assertEquals(List.of("alice"), userNames(account.searchUser(0, 10, dept.getId(), "丽", List.of("1")).getContent()));
        assertTrue(account.existByLoginName("bob") && account.existsMobilephone("139") && !account.existsMobilephone("138"));
        assertEquals("科长", account.getPostOfUserByGuid(alice.getGuid()).get(0).getName());
        assertEquals("科长", account.getPostOfUserByLoginName("alice").get(0).getName());
    }

    @Test
    void loginIdentity() {
        assertEquals(dept.getId(), account.getUserByLoginNameWithStrategy("alice").getOrgId());
        UserDTO full = account.getUserFuzzilyWithStrategy(bob.getId() + "," + dept.getId(), null);
        assertEquals(List.of("bob", "开发部"), List.of(full.getLoginName(), full.getOrgName()));
        assertEquals("alice", account.getUserFuzzilyWithStrategy("爱丽丝,开发部").getLoginName());
        assertEquals("信息中心", account.getUserFuzzilyWithStrategy("鲍勃").getOrgName());
        assertEquals("alice", account.getUserFuzzilyWithStrategy("丽").getLoginName());
        assertTrue(account.isUserAvailable("alice"));
        account.setLoginFailCount("alice", 3);
        account.lockUser(alice.getGuid());
        assertEquals(3, account.getUser(alice.getId()).getLoginFailCount());
        assertFalse(account.isUserAvailable("alice"));
    }

    @Test
    void loginStrategyOrder() {
        sql("update sec_user set login_name = ? where id = ?", "" + alice.getId(), bob.getId());
        assertEquals("alice", account.getUserFuzzilyWithStrategy("" + alice.getId(), true).getLoginName());
        assertEquals(bob.getId(), account.getUserFuzzilyWithStrategy("" + alice.getId(), false).getId());
        assertEquals(bob.getId(), account.getUserFuzzilyWithStrategy("" + alice.getId(), null).getId());
        assertNull(account.getUserFuzzilyWithStrategy("nobody", true));
    }

    @Test
    void passwords() {
        sql("update sec_user set sign_pwd = 's' where id = ?", alice.getId());
        assertEquals(List.of("pw", "s"), List.of(account.getLoginPwdOfUserByLoginName("alice"), account.getSignPwdOfUserByLoginName("alice")));
        assertTrue(account.isLoginPasswordExpiredByUserLoginName("alice"));
        assertFalse(account.changePwd(pwd(alice.getId(), "bob", "pw", "n1")));
        assertFalse(account.changePwd(pwd(alice.getId(), "alice", "bad", "n1")));
        assertTrue(account.changePwd(pwd(alice.getId(), "alice", "pw", "n1")));
        assertFalse(account.isLoginPasswordExpiredByUserLoginName("alice"));
        account.setLoginFailCount("alice", 5);
        assertFalse(account.forceChangePwd(pwd(alice.getId(), "alice", "pw", "n2")));
        assertTrue(account.forceChangePwd(pwd(alice.getId(), null, null, "n2"), false));
        assertEquals(List.of("n2", 0), List.of(account.getUser(alice.getId()).getLoginPwd(), account.getUser(alice.getId()).getLoginFailCount()));
        assertTrue(account.forceChangePwd(pwd(alice.getId(), "alice", "n2", "n3")));
        assertTrue(account.ifNotSendLoginAuthcodeByLoginName("alice"));
        assertFalse(account.sendAuthcodeByLoginName("alice", "bob@mail"));
        assertTrue(account.sendAuthcodeByLoginName("alice", "alice@mail"));
        assertFalse(account.ifNotSendLoginAuthcodeByLoginName("alice"));
        assertFalse(account.ifNotSendLoginAuthcodeByLoginName("nobody"));
    }

    protected static PwdChangeDTO pwd(Integer userId, String userName, String oldPwd, String newPwd) {
        PwdChangeDTO dto = new PwdChangeDTO();
        dto.setUserId(userId);
        dto.setUserName(userName);
        dto.setOldPwd(oldPwd);
        dto.setNewPwd(newPwd);
        return dto;
    }

    @Test
    void usersOfOrgs() {
        sql("update sec_org_user set profile = 1 where user_id = ?", alice.getId());
        account.retireUser(List.of(bob.getGuid()));
        assertEquals(List.of("alice", "bob"), userNames(account.getUsersByOrgId(unit.getId(), null)));
        assertEquals(List.of("alice"), userNames(account.getUsersByOrgId(unit.getId(), 1)));
        assertEquals(List.of("alice"), userNames(account.listNormalUsersByOrgIdAndType(null, bureau.getId())));
        assertEquals(List.of(), userNames(account.getUsersByOrg(dept.getId(), 1)));
        assertEquals(List.of("bob"), userNames(account.getUsersByOrg(unit.getId(), 1)));
        assertEquals(List.of("alice", "bob"), userNames(account.getUsersByUnitIdsRecursion(List.of(unit.getId()))));
        assertEquals(List.of("alice"), userNames(account.listNormalUsersByOrgIdsRecursive(List.of(unit.getId()))));
        assertEquals(List.of("bob"), userNames(account.getOrgUsers(List.of(unit.getId()))));
        assertEquals(List.of(), userNames(account.listNormalUsersByOrgIds(List.of(unit.getId()))));
    }

    @Test
    void userUpkeep() {
        UserDTO carol = new UserDTO();
        carol.setUserName("王芳");
        carol.setOrgGuid(team.getGuid());
        account.registerUser(carol);
        assertEquals(List.of("wangfang", "" + User.STATE_REGISTER_COMMITTED), List.of(carol.getPy(), "" + account.getUserByGuid(carol.getGuid()).getState()));
        assertEquals(List.of("测试组"), names(account.getUserOrg(carol.getId())));
        assertEquals(User.STATE_NORMAL, account.activateUser(carol.getGuid()).getState());
        UserDTO dave = new UserDTO();
        dave.setUserName("王芳");
        assertEquals("WANGFANG", account.addUser(dave, "UPPERCASE").getPy());
        carol.setLoginName("carol");
        assertTrue(account.updateUser(carol));
        assertEquals("carol", account.getUserByGuid(carol.getGuid()).getLoginName());
    }

    @Test
    void memberships() {
        List<ApplicationEvent> events = new ArrayList<>();
        context.addApplicationListener((ApplicationListener<UserTransferInEvent>) events::add);
        account.addUsersToOrg(team.getGuid(), List.of(alice.getGuid(), bob.getGuid()));
        account.addUsersToOrg(team.getGuid(), List.of(alice.getGuid()));
        assertEquals(List.of("开发部", "测试组"), names(account.getUserOrg(alice.getId())));
        account.addUsersToOrg(dept.getGuid(), List.of(bob.getGuid()), 2);
        assertEquals(List.of("开发部"), names(account.getUserOrg(bob.getId())));
        assertEquals(List.of(bob.getGuid()), events.stream().map(e -> ((User) e.getSource()).getGuid()).toList());
        Map<String, Object> row = jdbc.getJdbcTemplate().queryForMap("select * from sec_org_user where user_id = ?", bob.getId());
        assertEquals(2, row.get("PROFILE"));
        OrgUserDTO orgUser = new OrgUserDTO();
        orgUser.setId((Integer) row.get("ID"));
        orgUser.setOrgId(unit.getId());
        orgUser.setUserId(bob.getId());
        account.modifyOrgUser(orgUser);
        assertEquals(List.of("信息中心"), names(account.getUserOrg(bob.getId())));
        account.deleteUsersOfOrg(team.getGuid(), List.of(alice.getGuid()));
        assertEquals(List.of("开发部"), names(account.getUserOrg(alice.getId())));
    }

    @Test
    void lifecycleEvents() {
        List<ApplicationEvent> events = new ArrayList<>();
        context.addApplicationListener((ApplicationListener<UserChangedEvent>) events::add);
        List<String> a = List.of(alice.getGuid());
        account.hangUser(a);
        account.hangupUser(a);
        account.recoverDepartedUser(a);
        assertEquals(User.STATE_HANGED, account.getUser(alice.getId()).getState());
        account.recoverHangedUser(a);
        account.dimissionUser(a);
        account.recoverUser(a);
        account.retireUser(a);
        account.recoverUser(a);
        assertEquals(User.STATE_RETIRED, account.getUser(alice.getId()).getState());
        account.recoverRetiredUser(a);
        account.transferOutUser(alice.getGuid());
        assertEquals(User.STATE_DEPARTED, account.leaveUserByGuid(alice.getGuid()).getState());
        assertEquals(User.STATE_DEPARTED, account.departUserByGuid(alice.getGuid()).getState());
        assertEquals(List.of(UserHangedEvent.class, UserHangedEvent.class, UserDepartedEvent.class, UserRetiredEvent.class, UserTransferredEvent.class,
                UserLeftEvent.class, UserDepartedEvent.class), events.stream().map(Object::getClass).toList());
        assertEquals(User.STATE_DEPARTED, ((User) events.get(2).getSource()).getState());
    }

    @Test
    void realmsAndKeys() {
        sql("insert into sec_realm (guid, name, parent_guid, org_guid) values ('rm', '域', '', ?)", bureau.getGuid());
        sql("insert into sec_user_secret_key (user_guid, public_key, private_key) values (?, 'pub', 'pri')", alice.getGuid());
        assertEquals("域", account.getAllRealms().get(0).getName());
        assertEquals(List.of("部委", "信息中心"), names(account.listUnitOfRealmByGuid("rm")));
        assertEquals("pub", account.getUserSecretKeysByUserGuid(alice.getGuid()).get(0).getPublicKey());
    }

    @Test
    void exampleRuns() {
        SecurityExample.main(new String[0]);
    }
}
