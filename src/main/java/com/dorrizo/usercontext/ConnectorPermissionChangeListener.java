package com.dorrizo.usercontext;

/**
 * Told when a connector permission is granted or revoked.
 */
public interface ConnectorPermissionChangeListener {
    void permissionChanged(Boolean isEnabled);
}
