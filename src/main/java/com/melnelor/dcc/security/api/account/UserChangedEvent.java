/*
 * Spring application event whose source is the user after the change; listeners get it back
 * through getSource.
 */
package com.melnelor.dcc.security.api.account;

import org.springframework.context.ApplicationEvent;

/**
 * 用户变动, 事件源为变动后的用户
 */
public class UserChangedEvent extends ApplicationEvent {
    private static final long serialVersionUID = -6083925541187216532L;

    public UserChangedEvent(User user) {
        super(user);
    }

}
