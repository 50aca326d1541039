package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.PlaceEvent;

/**
 * Receives arrivals at and departures from places.
 */
public interface PlaceEventListener {
    void placeEvent(PlaceEvent event);
}
