/*
 * Sends a ContextConnectorPermissions snapshot to each entry that listeners() yields, logging and
 * skipping any listener that throws. No add method is defined here, so entries come only through
 * what ListenerHandlers itself offers.
 */
package com.dorrizo.usercontext.listeners;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.manager.listener.ListenerHandlers;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public class PermissionChangeDispatcher extends ListenerHandlers<PermissionChangeListener>  {
    private static AppLogger logger = SdkFactory.getLogger(PermissionChangeDispatcher.class.getName());
    
    public final void dispatchPermissions(ContextConnectorPermissions permissions) {

        for (PermissionChangeListener listener : listeners()) {
            try {
                listener.permissionChanged(permissions);
            } catch (Exception e) {
                logger.error("Listener failed", e);
            }
        }
    }

}
