/*
 * Receives raw place changes, and deletions identified by place id.
 */
package com.dorrizo.usercontext.place.api;

import com.zalsavo.faar.protocol.PrivatePlace;

public interface PlaceChangeObserver {
    void onPlaceChanged(PrivatePlace place);

    void onPlaceDeleted(Long placeId);
}
