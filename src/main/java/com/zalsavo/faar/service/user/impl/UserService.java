package com.zalsavo.faar.service.user.impl;

/**
 * Whether the user has enabled the service.
 */
public interface UserService {

    boolean isEnabled();
}
