/*
 * Event for a departed user; being a UserLeftEvent, handlers matched on UserLeftEvent also receive
 * it.
 */
package com.melnelor.dcc.security.api.account;

public class UserDepartedEvent extends UserLeftEvent {
    private static final long serialVersionUID = 4104457225976005308L;
    
    public UserDepartedEvent(User user) {
        super(user);
    }
    
}
