package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Receives content pushed to the user.
 */
public interface ContentListener {
    void contentEvent(ContentEvent event);
}
