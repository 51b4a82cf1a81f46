package com.melnelor.dcc.security.api;

import com.melnelor.dcc.security.api.account.AccountPubService;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

/**
 * 宿主示例: 嵌入式H2数据源执行schema.sql, 加载SecurityConfiguration, 添加单位、部门和用户
 */
public class SecurityExample {

	public static AnnotationConfigApplicationContext start() {
		DataSource dataSource = new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).addScript("schema.sql").build();
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.registerBean(DataSource.class, () -> dataSource);
		context.register(SecurityConfiguration.class);
		context.refresh();
		return context;
	}

	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = start()) {
			AccountPubService account = context.getBean(AccountPubService.class);
			OrgDTO unit = new OrgDTO();
			unit.setFullName("信息中心");
			unit.setOrgType(Org.TYPE_UNIT);
			account.addOrg(unit, null, null);
			OrgDTO dept = new OrgDTO();
			dept.setFullName("开发部");
			dept.setOrgType(Org.TYPE_DEPT);
			dept.setParentGuid(unit.getGuid());
			account.addOrg(dept, null, null);
			UserDTO user = new UserDTO();
			user.setUserName("张三");
			user.setLoginName("zhangsan");
			user.setState(User.STATE_NORMAL);
			user.setOrgGuid(dept.getGuid());
			account.addUser(user, null);
			account.getOrgChildren(unit.getId(), Org.QUERY_LEVEL_ALL, Org.QUERY_TYPE_ALL, false).forEach(o -> System.out.println("child: " + o.getFullName() + " " + o.getPy()));
			System.out.println("unit: " + account.getUnit(user.getId()).getFullName());
			UserDTO login = account.getUserFuzzilyWithStrategy("zhangsan");
			System.out.println("login: " + login.getUserName() + " in " + login.getOrgName());
		}
	}
}
