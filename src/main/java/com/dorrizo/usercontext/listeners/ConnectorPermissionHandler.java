/*
 * Wraps one ConnectorPermissionChangeListener in an Android Handler, so a permission change is
 * posted as a message and delivered on the Looper thread that created this handler.
 */
package com.dorrizo.usercontext.listeners;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;

/**
 * Re-posts permission changes through this handler before passing them to the wrapped listener.
 */
final class ConnectorPermissionHandler extends Handler implements ConnectorPermissionChangeListener {

    
    private final ConnectorPermissionChangeListener listener;
    
    public ConnectorPermissionHandler(ConnectorPermissionChangeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void permissionChanged(Boolean permissionGranted) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        // No what tag is set, and handleMessage treats every message it receives as a permission
        // value.
        message.obj = permissionGranted;
                
        sendMessage(message);
    }
        
    @Override
    public final void handleMessage(Message message) {
        boolean permissionGranted = (Boolean) message.obj;
        
        listener.permissionChanged(permissionGranted);
    }

}
