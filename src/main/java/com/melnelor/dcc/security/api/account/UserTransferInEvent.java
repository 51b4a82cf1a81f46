/*
 * Spring application event for a user transferred in; it takes any Object source rather than a
 * User and does not extend UserChangedEvent.
 */
package com.melnelor.dcc.security.api.account;

import org.springframework.context.ApplicationEvent;

/**
 * 调入用户
 */
public class UserTransferInEvent extends ApplicationEvent  {
    private static final long serialVersionUID = -2229677349724985287L;

    public UserTransferInEvent(Object source) {
        super(source);
    }
}
