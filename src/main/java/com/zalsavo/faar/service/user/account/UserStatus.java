package com.zalsavo.faar.service.user.account;

/**
 * The state of the user's account.
 */
public enum UserStatus {
    ENABLED,
    DISABLED,
    USER_NOT_REGISTERED,
    USER_DOES_NOT_EXIST
}
