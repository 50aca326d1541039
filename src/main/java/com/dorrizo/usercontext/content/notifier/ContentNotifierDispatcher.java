/*
 * Fans session-level content events and permission snapshots out to every registered
 * ContentNotifierImpl. The constructor tells the user service to call this object back, so
 * onContentEvent and refreshPermissions are driven from there. Content events are dropped unless a
 * user is logged in. Permissions are always sent, with the login state as one of their flags.
 * refreshPermissions reads two plugins from a registry that only setDependencies supplies, so that
 * call must come first.
 */
package com.dorrizo.usercontext.content.notifier;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.api.Plugin;
import com.zalsavo.faar.service.user.session.UserService;
import com.zalsavo.faar.service.util.ListenerList;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

import java.util.Iterator;

public final class ContentNotifierDispatcher extends ListenerList<ContentNotifierImpl> implements ContentNotifierListener {
    
    private UserService userService;
    private PluginRegistry pluginRegistry;
   
    public ContentNotifierDispatcher(UserService userService){
        super();
        this.userService = userService;     
        userService.setContentNotifierListener(this); 
    }
    
    @Override
    public final void onContentEvent(ContentEvent contentEvent) {
        // Events that arrive while no user is logged in reach no notifier, and neither do events
        // that arrive after setDependencies cleared the user service.
        if (isSessionActive()) {
            Iterator<ContentNotifierImpl> iter = iterator();
            while (iter.hasNext()){
                ContentNotifierImpl contentNotifier = iter.next();
                contentNotifier.dispatchContentEvent(contentEvent);
            }
        }
    }
    
    @Override
    public final void refreshPermissions() {
        
        Plugin geoPlugin = this.pluginRegistry.getPlugin("com.dorrizo.usercontext.plugin.GeofencePlugin");
        Plugin interestsPlugin = this.pluginRegistry.getPlugin("com.dorrizo.usercontext.plugin.InterestsPlugin");
                
        // A plugin missing from the registry counts as not granted. For example, with no geofence
        // plugin registered, that flag is false whatever the interests plugin reports.
        ContextConnectorPermissions permissions = new ContextConnectorPermissions(isSessionActive(),
                (geoPlugin == null) ? false : geoPlugin.getPrivacyControl().isGranted(),
                (interestsPlugin == null) ? false : interestsPlugin.getPrivacyControl().isGranted());
        
        
        Iterator<ContentNotifierImpl> iter = iterator();
        while (iter.hasNext()){
            ContentNotifierImpl contentNotifier = iter.next();
            contentNotifier.dispatchPermissions(permissions);
        }
    }

    @Override
    public final synchronized void add(ContentNotifierImpl serviceListener) {
        super.add(serviceListener);
    }
    
    /**
     * A null user service replaces the current one and makes isSessionActive false, but a null
     * registry keeps the previous one. Only the constructor registers this dispatcher with a user
     * service; a service supplied here is only queried.
     */
    public final void setDependencies(final UserService userService, final PluginRegistry pluginRegistry) {
        this.userService = userService;

        if (pluginRegistry != null) {
            this.pluginRegistry = pluginRegistry;
        }

    }

    private boolean isSessionActive() {
        return this.userService != null && this.userService.isLoggedIn();
    }

}
