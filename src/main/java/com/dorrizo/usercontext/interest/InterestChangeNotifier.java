/*
 * Receives platform profile changes as a ProfileListener and, only while the interests settings
 * are enabled, converts each change and calls whatever listeners() yields. Each public listener is
 * registered together with a WeakListenerHandler, which posts the converted profile as a message
 * and later hands it over in handleMessage on the handler's own thread.
 */
package com.dorrizo.usercontext.interest;

import android.os.Handler;
import android.os.Message;

import com.zalsavo.faar.protocol.profile.Profile;
import com.dorrizo.usercontext.InterestChangeListener;
import com.dorrizo.usercontext.core.InterestsSettings;
import com.dorrizo.usercontext.profile.listener.ProfileListener;
import com.dorrizo.usercontext.place.mapping.ProfileMapper;
import com.dorrizo.usercontext.manager.listener.ListenerHandlers;

import java.lang.ref.WeakReference;

/**
 * forwards internal {@link ProfileListener} callbacks to public {@link InterestChangeListener}s
 * while interests are enabled; each listener is called back through its own Handler.
 */
public final class InterestChangeNotifier extends ListenerHandlers<InterestChangeListener> implements ProfileListener {
    
    private InterestsSettings settings;
    private ProfileMapper profileConverter;

    public InterestChangeNotifier(InterestsSettings settings, ProfileMapper profileConverter) {
        super();
        this.settings = settings;
        this.profileConverter = profileConverter;       
    }
    
    public final void addListener(InterestChangeListener listener) {
        // The no-argument Handler constructor binds the handler to the calling thread's Looper, so
        // callbacks for this listener run on that thread. A thread without a Looper cannot
        // register.
        register(listener, new WeakListenerHandler(listener)); 
    }

    @Override
    public final void profileChanged(Profile platformProfile) {
        // The setting is read on every change, so disabling interests stops delivery at once
        // without unregistering anyone.
        if (settings.isEnabled()) {
            for (InterestChangeListener listener : listeners()) {
                // toProfile runs once per listener rather than once per change, so each callback
                // receives the result of its own conversion.
                listener.interestChanged(profileConverter.toProfile(platformProfile));    
            }        
        }
    }
    
    
    /**
     * weak reference to listener means the handler callbacks may not be received 
     */
    final class WeakListenerHandler extends Handler implements InterestChangeListener {        
        private final WeakReference<InterestChangeListener> listenerRef;
        
        public WeakListenerHandler(InterestChangeListener listener) {
            super();
            this.listenerRef = new WeakReference<InterestChangeListener>(listener);
        }
 
        @Override
        public final void interestChanged(com.dorrizo.usercontext.protocol.profile.Profile profile) {
            Message message = Message.obtain();
            // Tag 1 marks a profile message; handleMessage ignores every other value.
            message.what = 1;
            message.obj = profile;            
            sendMessage(message);
        }
        
        @Override
        public final void handleMessage(Message message) {
            if (message.what == 1) {
                com.dorrizo.usercontext.protocol.profile.Profile profile = (com.dorrizo.usercontext.protocol.profile.Profile) message.obj;
                // Because of the weak reference, the get can return null once the listener is
                // gone; the posted profile is then discarded instead of causing a failure.
                InterestChangeListener listener = listenerRef.get();
                if (listener != null) {
                    listener.interestChanged(profile);                
                }
            }
        }
    }

 
}
