package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Receives a new snapshot of the connector permissions.
 */
public interface PermissionChangeListener {
    void permissionChanged(ContextConnectorPermissions permissions);
}
