package com.dorrizo.usercontext;

/**
 * Receives the status of the User Context service.
 */
public interface StatusCallback {
    void onStatus(ContextCoreStatus status);
}
