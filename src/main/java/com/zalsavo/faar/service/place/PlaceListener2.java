package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.List;

/**
 * Listener to receive callbacks on private place changes. 
 */
public interface PlaceListener2 {
    /**
     * Event fired when the set of watched private places changes.
     * @param places The complete set of watched private places.
     */
    void onPlacesChanged(List<PrivatePlace> places);
}
