package com.dorrizo.usercontext;

/**
 * Lets a listener follow the connector permission changes.
 */
public interface ConnectorPermissionChangeNotifier {
    void addPermissionChangeListener(ConnectorPermissionChangeListener listener);
}
