/*
 * Boots a minimal host for the security module and seeds it. start builds a context from an
 * embedded H2 DataSource initialised by schema.sql plus SecurityConfiguration. addOrg and addUser
 * fill in the required fields before handing objects to AccountPubService, and Fixture seeds every
 * test with these three methods. main runs the same steps end to end and prints an org's
 * descendants, a user's unit and a login lookup.
 */
package com.melnelor.dcc.security.api;

import com.melnelor.dcc.security.api.account.*;

import javax.sql.*;

import org.springframework.context.annotation.*;
import org.springframework.jdbc.datasource.embedded.*;

/**
 * 宿主示例: 嵌入式H2数据源执行schema.sql, 加载SecurityConfiguration, 添加单位、部门和用户
 */
public class SecurityExample {

	public static AnnotationConfigApplicationContext start() {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// The DataSource is registered by supplier before refresh, so SecurityConfiguration can
		// use it. generateUniqueName gives each started context its own database.
		context.registerBean(DataSource.class, () -> new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).addScript("schema.sql").build());
		context.register(SecurityConfiguration.class);
		context.refresh();
		return context;
	}

	public static OrgDTO addOrg(AccountPubService account, String name, int type, OrgDTO parent) {
		OrgDTO org = new OrgDTO();
		org.setFullName(name);
		org.setOrgType(type);
		org.setState(Org.STATE_NORMAL);
		// A null parent places the org under Org.ROOT.
		org.setParentGuid(parent == null ? Org.ROOT : parent.getGuid());
		// Callers keep the returned OrgDTO, since its guid and id are needed by later child-org
		// and user calls.
		return account.addOrg(org, "UPPERCASE", null);
	}

	public static UserDTO addUser(AccountPubService account, String loginName, String name, OrgDTO org) {
		UserDTO user = new UserDTO();
		user.setLoginName(loginName);
		user.setUserName(name);
		// Every seeded user gets password "pw" and an email built from the login name, for example
		// alice@mail; the password and auth-code tests rely on both.
		user.setLoginPwd("pw");
		user.setEmail(loginName + "@mail");
		user.setState(User.STATE_NORMAL);
		user.setOrgGuid(org.getGuid());
		return account.addUser(user, null);
	}

	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = start()) {
			AccountPubService account = context.getBean(AccountPubService.class);
			OrgDTO unit = addOrg(account, "信息中心", Org.TYPE_UNIT, null);
			OrgDTO dept = addOrg(account, "开发部", Org.TYPE_DEPT, unit);
			UserDTO user = addUser(account, "zhangsan", "张三", dept);
			// Lists descendants at all levels and of all types; here the unit has only 开发部 below
			// it.
			account.getOrgChildren(unit.getId(), Org.QUERY_LEVEL_ALL, Org.QUERY_TYPE_ALL, false).forEach(o -> System.out.println("child: " + o.getFullName() + " " + o.getPy()));
			System.out.println("unit: " + account.getUnit(user.getId()).getFullName());
			// Resolves the user from the login name alone, and the result carries the org name,
			// here 开发部.
			UserDTO login = account.getUserFuzzilyWithStrategy("zhangsan");
			System.out.println("login: " + login.getUserName() + " in " + login.getOrgName());
		}
	}
}
