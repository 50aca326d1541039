/*
 * Orders places by name in String natural order and puts places without a name after all named
 * ones.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.Comparator;

/**
 * Sort places by name.
 */
public final class PlaceNameComparator implements Comparator {

    public final int compare(final Object object, final Object object2) {
        PrivatePlace place1 = (PrivatePlace) object;
        PrivatePlace place2 = (PrivatePlace) object2;

        // Two unnamed places compare equal, so a stable sort such as Collections.sort keeps their
        // order.
        if (place1.getName() == null && place2.getName() == null) {
            return 0;
        } else if (place1.getName() == null) {
            return 1;
        } else if (place2.getName() == null) {
            return -1;
        } else {
            return place1.getName().compareTo(place2.getName());
        }
    }
}
