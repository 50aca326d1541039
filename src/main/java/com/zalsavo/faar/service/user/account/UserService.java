package com.zalsavo.faar.service.user.account;

/**
 * The user's account: whether there is one, its state and organization.
 */
public interface UserService {

    boolean hasUser();

    Long getOrganizationId();

    UserStatus getStatus();

    boolean isEnabled();
}
