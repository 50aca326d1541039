package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;

/**
 * The device arrived at (AT) or left (LEFT) a place at a time (epoch ms).
 */
public final class LocationEvent {

    private final PrivatePlace place;
    private final PlaceEventType type;
    private final Long time;

    public LocationEvent(PrivatePlace place, PlaceEventType type, Long time) {
        this.place = place;
        this.type = type;
        this.time = time;
    }

    public PrivatePlace getPlace() {
        return place;
    }

    public PlaceEventType getType() {
        return type;
    }

    public Long getTime() {
        return time;
    }
}
