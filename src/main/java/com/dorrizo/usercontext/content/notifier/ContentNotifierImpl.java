/*
 * Ties one ContentEventDispatcher and one PermissionChangeDispatcher together behind the public
 * notifier. Callers add and remove content listeners, while ContentNotifierDispatcher pushes
 * events and permission snapshots in through the two dispatch methods. This class offers no way to
 * add permission listeners.
 */
package com.dorrizo.usercontext.content.notifier;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.ContextContentNotifier;
import com.dorrizo.usercontext.listeners.ContentEventDispatcher;
import com.dorrizo.usercontext.listeners.PermissionChangeDispatcher;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public final class ContentNotifierImpl implements ContextContentNotifier{
 
    private final ContentEventDispatcher contentDispatcher;
    private final PermissionChangeDispatcher permissionDispatcher;
    
    
    public ContentNotifierImpl(ContentEventDispatcher eventDispatcher,
                               PermissionChangeDispatcher permissionDispatcher) {
        super();        
        this.contentDispatcher = eventDispatcher;
        this.permissionDispatcher = permissionDispatcher;       
    }

    @Override
    public final void addContentListener(ContentListener listener) {
        this.contentDispatcher.addListener(listener);
    }

    @Override
    public final void removeContentListener(ContentListener listener) {
        // Removal goes through unregister, while adding goes through the dispatcher's addListener,
        // which wraps the listener in a handler before registering it.
        this.contentDispatcher.unregister(listener);
    }
    
    public final void dispatchContentEvent(ContentEvent event){
        this.contentDispatcher.dispatchEvent(event);
    }
    
    public final void dispatchPermissions(ContextConnectorPermissions permissions){
        this.permissionDispatcher.dispatchPermissions(permissions);
    }
    
}
