/*
 * Event for a retired user; it extends UserLeftEvent, like UserDepartedEvent.
 */
package com.melnelor.dcc.security.api.account;

public class UserRetiredEvent extends UserLeftEvent {
    private static final long serialVersionUID = -2801591697124442195L;
    
    public UserRetiredEvent(User user) {
        super(user);
    }

}
