/*
 * Holds ProfileListeners and calls profileChanged on each in iteration order. An exception from
 * one listener is not caught and stops delivery to the ones after it.
 */
package com.dorrizo.usercontext.profile.listener;

import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.util.ListenerList;

public final class ProfileListenerList extends ListenerList<ProfileListener> {
    
    public final void notifyProfile(Profile profile) {
        for (ProfileListener listener : this) {
            listener.profileChanged(profile);
        }
    }    
}
