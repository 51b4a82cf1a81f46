/*
 * Event raised with the User who was hanged; it is a UserChangedEvent subtype.
 */
package com.melnelor.dcc.security.api.account;

/**
 * 用户被挂起
 */
public class UserHangedEvent extends UserChangedEvent  {
    private static final long serialVersionUID = 8407776002839550117L;
    
    public UserHangedEvent(User user) {
        super(user);
    }

}
