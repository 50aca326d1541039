/*
 * Receives each place event passed on by PlaceEventNotifier.
 */
package com.dorrizo.usercontext.place.api;

import com.dorrizo.usercontext.protocol.PlaceEvent;

public interface PlaceEventObserver {
    void onPlaceEvent(PlaceEvent event);
}
