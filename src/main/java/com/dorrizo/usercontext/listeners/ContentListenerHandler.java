/*
 * Carries each content event from the caller's thread to the thread whose Looper created this
 * handler. contentEvent wraps the event in a pooled message tagged 1, and handleMessage unwraps it
 * on that thread and calls the wrapped listener.
 */
package com.dorrizo.usercontext.listeners;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Re-posts content events through this handler before passing them to the wrapped listener.
 */
final class ContentListenerHandler extends Handler implements ContentListener {
    
    private final ContentListener listener;
    
    public ContentListenerHandler(ContentListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void contentEvent(ContentEvent ce) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = ce;
        
        sendMessage(message);
    }
        
    @Override
    public final void handleMessage(Message message) {
        // Messages with any other tag are ignored.
        if(message.what == 1) {
            ContentEvent ce = (ContentEvent) message.obj;
            listener.contentEvent(ce);
        }
    }
}
