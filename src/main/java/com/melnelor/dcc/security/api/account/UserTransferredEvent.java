/*
 * Event carrying the User who was transferred; it extends UserChangedEvent directly.
 */
package com.melnelor.dcc.security.api.account;

public class UserTransferredEvent extends UserChangedEvent {
    private static final long serialVersionUID = 4882847102160274375L;

    public UserTransferredEvent(User user) {
        super(user);
    }

}
