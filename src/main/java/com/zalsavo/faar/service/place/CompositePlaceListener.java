/*
 * Passes one private-places change on to a fixed set of PlaceListener2 instances, called one after
 * another in the order given to the constructor, each receiving the same list.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite place listener to notify multiple descendent listeners of changes.
 */
public final class CompositePlaceListener implements PlaceListener2 {

    private final List<PlaceListener2> listeners;
    
    public CompositePlaceListener(final PlaceListener2... listeners) {
        // Copies the varargs into a private list, so the set of listeners is fixed once built;
        // with no arguments every notification does nothing.
        this.listeners = new ArrayList<PlaceListener2>();
        for (final PlaceListener2 listener: listeners) {
            this.listeners.add(listener);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalsavo.faar.service.place.PlaceListener2#onPlacesChanged(java.util.List)
     */
    @Override
    public final void onPlacesChanged(final List<PrivatePlace> places) {
        for (final PlaceListener2 listener: listeners) {
            listener.onPlacesChanged(places);
        }
    }

}
