/*
 * Unit checks on model classes that need no database. They cover the display names of user type
 * and state, the key and parent-key pairs that tree nodes expose, and which user events a
 * UserLeftEvent listener receives.
 */
package com.melnelor.dcc.security.api;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.dcc.security.api.account.*;
import com.melnelor.dcc.security.api.authorization.*;

import java.util.*;

import org.junit.jupiter.api.*;
import org.springframework.context.*;
import org.springframework.context.annotation.*;

class ModelTest {

	@Test
	void userNamesOfTypeAndState() {
		UserDTO user = new UserDTO();
		user.setUserType(User.TYPE_COMMON);
		user.setState(User.STATE_DEPARTED);
		assertEquals("普通用户", user.getUserTypeName());
		assertEquals("离职", user.getStateName());
		user.setState(User.STATE_REGISTER_COMMITTED);
		// A state with no display name gives an empty string, not null.
		assertEquals("", user.getStateName());
	}

	@Test
	void treeKeys() {
		RoleMemberDTO member = new RoleMemberDTO();
		member.setRoleGuid("r");
		member.setMemberGuid("m");
		OrgDTO org = new OrgDTO();
		org.setParentGuid("p");
		FunctionDTO function = new FunctionDTO();
		function.setGuid("f");
		// Concatenation prints null as "null". The member gives m and r, the org with no guid
		// gives null and p, and the function with no parent guid gives f and null.
		assertEquals("mrnullpfnull", member.getKey() + member.getParentKey() + org.getKey() + org.getParentKey() + function.getKey() + function.getParentKey());
	}

	@Test
	void leftListenersGetDepartedAndRetired() {
		List<Object> received = new ArrayList<>();
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			// The cast fixes the listener's event type to UserLeftEvent. The test expects the
			// departed and retired events to be recorded and the hanged one to be dropped.
			context.addApplicationListener((ApplicationListener<UserLeftEvent>) received::add);
			context.refresh();
			UserDTO user = new UserDTO();
			context.publishEvent(new UserDepartedEvent(user));
			context.publishEvent(new UserRetiredEvent(user));
			context.publishEvent(new UserHangedEvent(user));
		}
		// Comparing the list of classes checks both which events arrived and their order.
		assertEquals(List.of(UserDepartedEvent.class, UserRetiredEvent.class), received.stream().map(Object::getClass).toList());
	}
}
