package com.zalsavo.faar.service.user;

/**
 * Whether the user is active, and who to tell when the user is reset.
 */
public interface UserStatus {

    boolean isActive();

    void addResetListener(UserResetListener listener);
}
