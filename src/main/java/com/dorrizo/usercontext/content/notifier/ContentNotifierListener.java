package com.dorrizo.usercontext.content.notifier;

import com.zalsavo.faar.service.util.ListenerRegistry;
import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Registry of content notifiers that receives session-level content events and permission
 * refreshes.
 */
public interface ContentNotifierListener extends ListenerRegistry<ContentNotifierImpl>{
    public void onContentEvent (ContentEvent contentEvent);
    /**
     * Computes permissions again from current state instead of carrying them as an argument.
     */
    public void refreshPermissions();
}
