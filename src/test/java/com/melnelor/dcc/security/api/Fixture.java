/*
 * Base for integration tests that need a live security context. Before each test it starts a fresh
 * context and builds the chain bureau > unit > dept > team, with alice placed in dept and bob in
 * unit. After each test it closes that context. Static helpers build password-change requests and
 * map org or user lists to names, so assertions can compare plain string lists.
 */
package com.melnelor.dcc.security.api;

import com.melnelor.dcc.security.api.account.*;

import java.util.*;

import org.junit.jupiter.api.*;
import org.springframework.context.annotation.*;
import org.springframework.jdbc.core.*;
import org.springframework.jdbc.core.namedparam.*;

public abstract class Fixture {

	protected AnnotationConfigApplicationContext context;
	protected AccountPubService account;
	protected JdbcTemplate jdbc;
	protected OrgDTO bureau, unit, dept, team;
	protected UserDTO alice, bob;

	protected static PwdChangeDTO pwd(Integer userId, String userName, String oldPwd, String newPwd) {
		PwdChangeDTO dto = new PwdChangeDTO();
		dto.setUserId(userId);
		dto.setUserName(userName);
		dto.setOldPwd(oldPwd);
		dto.setNewPwd(newPwd);
		return dto;
	}

	protected static List<String> names(List<OrgDTO> orgs) {
		// Stream.toList yields a list that assertEquals can compare directly with List.of.
		return orgs.stream().map(OrgDTO::getFullName).toList();
	}

	protected static List<String> logins(List<UserDTO> users) {
		return users.stream().map(UserDTO::getLoginName).toList();
	}

	@BeforeEach
	void setUp() {
		// Each call builds a new context on a uniquely named H2 database, so rows written by one
		// test never reach another.
		context = SecurityExample.start();
		account = context.getBean(AccountPubService.class);
		// Raw JDBC lets tests write columns and rows directly, bypassing the service.
		jdbc = context.getBean(NamedParameterJdbcTemplate.class).getJdbcTemplate();
		// Order matters: each org needs its parent's guid from the previous call, so parents are
		// added first. Bureau, with no parent, goes under Org.ROOT.
		bureau = SecurityExample.addOrg(account, "B", Org.TYPE_UNIT, null);
		unit = SecurityExample.addOrg(account, "U", Org.TYPE_UNIT, bureau);
		dept = SecurityExample.addOrg(account, "开发", Org.TYPE_DEPT, unit);
		team = SecurityExample.addOrg(account, "T", Org.TYPE_TEAM, dept);
		alice = SecurityExample.addUser(account, "alice", "爱丽", dept);
		bob = SecurityExample.addUser(account, "bob", "Bob", unit);
	}

	@AfterEach
	void tearDown() {
		// setUp opens a new context for every test, so each one is closed here.
		context.close();
	}
}
