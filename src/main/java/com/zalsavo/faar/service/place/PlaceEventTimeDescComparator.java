package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.BasePlaceEvent;

import java.util.Comparator;

/**
 * Public place event descending time comparator for use in natural sort.
 */
public final class PlaceEventTimeDescComparator implements Comparator {
    public final int compare(Object object, Object object2) {
        final BasePlaceEvent event0 = (BasePlaceEvent) object;
        final BasePlaceEvent event1 = (BasePlaceEvent) object2;

        // Arguments are swapped to sort newest first. Both events must have a non-null time.
        return event1.getTime().compareTo(event0.getTime());
    }
}
