package com.dorrizo.usercontext;

/**
 * The state of the User Context service for this user.
 */
public enum ContextCoreStatus {
    ENABLED, DISABLED, USER_NOT_REGISTERED, USER_DOES_NOT_EXIST
}
