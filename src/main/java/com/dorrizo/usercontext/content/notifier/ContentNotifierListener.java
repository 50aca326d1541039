package com.dorrizo.usercontext.content.notifier;

import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Receives session-level content events and permission
 * refreshes.
 */
public interface ContentNotifierListener{
    public void onContentEvent (ContentEvent contentEvent);
    /**
     * Computes permissions again from current state instead of carrying them as an argument.
     */
    public void refreshPermissions();
}
