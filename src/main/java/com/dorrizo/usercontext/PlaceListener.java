package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.Place;

/**
 * Told when a private place is created or changed, or deleted.
 */
public interface PlaceListener {
    void placeChanged(Place place);

    void placeDeleted(Long placeId);
}
