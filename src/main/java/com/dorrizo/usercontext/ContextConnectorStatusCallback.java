package com.dorrizo.usercontext;

import com.dorrizo.usercontext.permissions.PermissionsCallback;

/**
 * Receives the detailed status of the connector.
 */
public interface ContextConnectorStatusCallback extends PermissionsCallback {
}
