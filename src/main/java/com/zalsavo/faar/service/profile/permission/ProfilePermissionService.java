package com.zalsavo.faar.service.profile.permission;

/**
 * Whether the user lets the service build an interest profile.
 */
public interface ProfilePermissionService {

    boolean hasPermission();

    void setPermission(boolean permission);
}
