package com.dorrizo.usercontext.permissions;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Receives the user's registration status and, for a registered user, the permissions.
 */
public interface PermissionsCallback {
    void onEnabled(ContextConnectorPermissions permissions);

    void onDisabled(ContextConnectorPermissions permissions);

    void onUserNotRegistered();

    void onUserDoesNotExist();
}
