package com.zalsavo.faar.service.user;

/**
 * Told when the user's data is deleted.
 */
public interface UserResetListener {

    void onUserReset();
}
