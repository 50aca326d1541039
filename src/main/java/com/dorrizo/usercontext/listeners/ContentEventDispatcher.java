/*
 * Holds content listeners, each registered with a ContentListenerHandler, and pushes every
 * ContentEvent to whatever listeners() yields. A listener that throws is logged, and the loop
 * continues with the next one.
 */
package com.dorrizo.usercontext.listeners;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.manager.listener.ListenerHandlers;
import com.dorrizo.usercontext.protocol.ContentEvent;

public class ContentEventDispatcher extends ListenerHandlers<ContentListener>  {
    private static AppLogger logger = SdkFactory.getLogger(ContentEventDispatcher.class.getName());
    
    public ContentEventDispatcher() {
        super();
    }

    /**
     * Synchronized so two registrations cannot interleave inside register.
     */
    public synchronized final void addListener(ContentListener listener) {
        register(listener, new ContentListenerHandler(listener));
    }

    

    public final void dispatchEvent(ContentEvent contentEvent) {
        for (ContentListener listener : listeners()) {
            try {
                listener.contentEvent(contentEvent);
            } catch (Exception e) {
                logger.error("Listener failed", e);
            }
        }
    }

    
}
