package com.melnelor.dcc.security.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.account.UserDepartedEvent;
import com.melnelor.dcc.security.api.account.UserHangedEvent;
import com.melnelor.dcc.security.api.account.UserLeftEvent;
import com.melnelor.dcc.security.api.account.UserRetiredEvent;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.RoleMemberDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ModelTest {

	@Test
	void userNamesOfTypeAndState() {
		UserDTO user = new UserDTO();
		assertEquals("", user.getUserTypeName());
		user.setUserType(2);
		user.setState(3);
		assertEquals("普通用户", user.getUserTypeName());
		assertEquals("离职", user.getStateName());
		user.setState(11);
		assertEquals("", user.getStateName());
	}

	@Test
	void treeKeys() {
		RoleMemberDTO member = new RoleMemberDTO();
		member.setRoleGuid("r");
		member.setMemberGuid("m");
		OrgDTO org = new OrgDTO();
		org.setGuid("o");
		org.setParentGuid("p");
		FunctionDTO function = new FunctionDTO();
		function.setGuid("f");
		function.setParentGuid("g");
		assertEquals(List.of("m", "r", "o", "p", "f", "g"), List.of(member.getKey(), member.getParentKey(), org.getKey(), org.getParentKey(), function.getKey(), function.getParentKey()));
	}

	@Test
	void leftListenersGetDepartedAndRetired() {
		List<Object> received = new ArrayList<>();
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			context.addApplicationListener((ApplicationListener<UserLeftEvent>) received::add);
			context.refresh();
			UserDTO user = new UserDTO();
			context.publishEvent(new UserDepartedEvent(user));
			context.publishEvent(new UserRetiredEvent(user));
			context.publishEvent(new UserHangedEvent(user));
		}
		assertEquals(List.of(UserDepartedEvent.class, UserRetiredEvent.class), received.stream().map(Object::getClass).toList());
	}
}
