package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.BasePlaceEvent;

import java.util.Comparator;

/**
 * Public private place event comparator for use in sorting place events.
 */
public final class PlaceEventTimeComparator implements Comparator {

    public final int compare(final Object object, final Object object2) {
        BasePlaceEvent event0 = (BasePlaceEvent)object;
        BasePlaceEvent event1 = (BasePlaceEvent)object2;

        // Oldest first, the reverse of PlaceEventTimeDescComparator. Both times must be non-null.
        return event0.getTime().compareTo(event1.getTime());
    }

}
