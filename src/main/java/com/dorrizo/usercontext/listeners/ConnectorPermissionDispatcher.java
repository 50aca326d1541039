/*
 * Keeps connector-permission listeners, each registered with a ConnectorPermissionHandler, and
 * pushes a permission flag to whatever listeners() yields. A listener that throws is logged and
 * skipped, so the remaining ones still get the change.
 */
package com.dorrizo.usercontext.listeners;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.manager.listener.ListenerHandlers;

public class ConnectorPermissionDispatcher extends ListenerHandlers<ConnectorPermissionChangeListener>  {
    private static AppLogger logger = SdkFactory.getLogger(ConnectorPermissionDispatcher.class.getName());
    
    public ConnectorPermissionDispatcher() {
        super();
    }

    /**
     * Synchronized so concurrent registrations cannot interleave inside register; dispatching
     * takes no lock here.
     */
    public synchronized final void addListener(ConnectorPermissionChangeListener listener) {
        register(listener, new ConnectorPermissionHandler(listener));
    }

 

    public final void dispatchPermissionChanged(Boolean permission) {
        for (ConnectorPermissionChangeListener listener : listeners()) {
            try {
                listener.permissionChanged(permission);
            } catch (Exception e) {
                logger.error("Listener failed", e);
            }
        }
    }

}
