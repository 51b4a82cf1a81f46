/*
 * Base event for users leaving; UserDepartedEvent and UserRetiredEvent both extend it.
 */
package com.melnelor.dcc.security.api.account;

/**
 * 用户被设离职状态
 */
public class UserLeftEvent extends UserChangedEvent  {
    private static final long serialVersionUID = -1757895506941857880L;

    public UserLeftEvent(User user) {
        super(user);
    }

}
